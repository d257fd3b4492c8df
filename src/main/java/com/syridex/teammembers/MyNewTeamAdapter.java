/*
 * Shows team members as cards in a RecyclerView, one per MyNewTeamPojo, and lets the user narrow
 * the cards with a search text. The adapter holds two list references: the full list passed in,
 * and the list now on screen, which start as the same object. The filter from getFilter builds a
 * new on-screen list from the full one, and publishResults swaps it in and redraws.
 * onBindViewHolder, getItemCount and the card click all read only the on-screen list, so positions
 * match what is displayed, and a tapped card's member goes to the ContactsAdapterListener given at
 * construction.
 */
package com.syridex.teammembers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyNewTeamAdapter extends RecyclerView.Adapter<MyNewTeamAdapter.MyNewTeamViewHolder> implements Filterable {
    List<MyNewTeamPojo> myNewTeamPojoList;
    /**
     * Rows currently displayed; only ever replaced as a whole, at construction and in
     * publishResults, never edited in place here.
     */
    List<MyNewTeamPojo> myNewTeamPojoFilteredList;
    Context mContext;
    StaticVariables staticVariables=new StaticVariables();
    private ContactsAdapterListener listener;

    public MyNewTeamAdapter(Context mContext, List<MyNewTeamPojo> myNewTeamPojoList, ContactsAdapterListener contactsAdapterListener) {
        this.mContext = mContext;
        this.myNewTeamPojoList = myNewTeamPojoList;
        // Both fields start as the same list object, so until a filter runs the full list is what
        // gets shown.
        this.myNewTeamPojoFilteredList = myNewTeamPojoList;
        this.listener = contactsAdapterListener;
    }

    @NonNull
    @Override
    public MyNewTeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root view's XML layout params, so full-width,
        // wrap-height params are set by hand on the next line.
        View view= LayoutInflater.from(mContext).inflate(R.layout.my_new_member_list,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MyNewTeamViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyNewTeamViewHolder holder, final int position) {
        // The position indexes the displayed list, the same list getItemCount measures, so it
        // stays in range.
        final MyNewTeamPojo myNewTeamPojoLists= myNewTeamPojoFilteredList.get(position);
        holder.my_member_name.setText(myNewTeamPojoLists.getMember_name());
        holder.my_member_area.setText(myNewTeamPojoLists.getMember_area());
        holder.my_member_id.setText(myNewTeamPojoLists.getMember_id());
        holder.txtCount.setText(myNewTeamPojoLists.getCount());


        // Picasso loads from PROFILE_FOLDER joined directly to getMember_dp, with no separator
        // added, and puts the image into this row's ImageView.
        Picasso.get()
                .load(StaticVariables.PROFILE_FOLDER + myNewTeamPojoLists.getMember_dp())

                .into(holder.my_member_dp);

    }

    @Override
    public int getItemCount() {
        return myNewTeamPojoFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<MyNewTeamPojo> found;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself rather than a copy.
                    found = myNewTeamPojoList;
                } else {
                    List<MyNewTeamPojo> filteredList = new ArrayList<>();
                    // Keeps the full list's order; the name test lowercases both sides but the id
                    // test does not, so the query "ra" keeps a member named "Ravi" but skips id
                    // "RA7" unless the name also matches.
                    for (MyNewTeamPojo row : myNewTeamPojoList) {

                        // match on name (case-insensitive) or member id
                        if (row.getMember_name().toLowerCase().contains(charString.toLowerCase()) || row.getMember_id().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // This runs on the filter's own thread, so the shown list is replaced only in
                // publishResults, on the main thread, just before the list is told.
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                myNewTeamPojoFilteredList = (ArrayList<MyNewTeamPojo>) results.values;
                // The new list can differ at any position, so every row is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public class MyNewTeamViewHolder extends RecyclerView.ViewHolder{
        ImageView my_member_dp;
        TextView my_member_name,my_member_area,my_member_id,txtCount;
        CardView cardView;

        public MyNewTeamViewHolder(@NonNull View itemView) {
            super(itemView);
            my_member_dp=itemView.findViewById(R.id.my_member_dp);
            my_member_name=itemView.findViewById(R.id.my_member_name);
            my_member_id=itemView.findViewById(R.id.my_member_id);
            my_member_area=itemView.findViewById(R.id.my_member_area);
            cardView=itemView.findViewById(R.id.cardvIew);
            txtCount=itemView.findViewById(R.id.my_member_count);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or a
                    // layout is pending; skipping then avoids calling get with -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Reads the displayed list, so after filtering the listener gets the
                        // member actually tapped.
                        listener.onContactSelected(myNewTeamPojoFilteredList.get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    /**
     * Callback for card taps, given the member object from the displayed list.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(MyNewTeamPojo myNewTeamPojo);
    }
}
