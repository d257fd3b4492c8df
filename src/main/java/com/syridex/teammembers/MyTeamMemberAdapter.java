/*
 * Lists MyMemberPojo entries as cards in a RecyclerView and filters them by a search text. Two
 * references are held: the full list given to the constructor and the list being displayed, which
 * begin as one object. The Filter from getFilter computes a new displayed list from the full list,
 * and publishResults installs it and redraws. Binding, item count and card clicks all index the
 * displayed list, so every position refers to a visible row, and a tapped card's member is handed
 * to the ContactsAdapterListener passed in at construction.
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

public class MyTeamMemberAdapter extends RecyclerView.Adapter<MyTeamMemberAdapter.MyTeamMemberViewHolder> implements Filterable {
    List<MyMemberPojo> myMemberPojoList;
    /**
     * Displayed rows; reassigned whole, at construction and in publishResults, never modified
     * element by element here.
     */
    private List<MyMemberPojo> myMemberPojoFilteredList;

    Context mContext;
    StaticVariables staticVariables=new StaticVariables();
    private ContactsAdapterListener listener;

    public MyTeamMemberAdapter(Context mContext, List<MyMemberPojo> myMemberPojoList, ContactsAdapterListener contactsAdapterListener) {
        this.mContext = mContext;
        this.myMemberPojoList = myMemberPojoList;
        // Both references point at one list at first, so an unfiltered adapter shows the full
        // list.
        this.myMemberPojoFilteredList=myMemberPojoList;
        this.listener = contactsAdapterListener;
    }

    @NonNull
    @Override
    public MyTeamMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent makes the inflater ignore the root view's XML layout params, which is why
        // match-parent width and wrap-content height are applied on the next line.
        View view= LayoutInflater.from(mContext).inflate(R.layout.my_member_list,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MyTeamMemberViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyTeamMemberViewHolder holder, final int position) {
        // Indexes the displayed list, the one getItemCount counts, keeping position within bounds.
        final MyMemberPojo myMemberPojoLists= myMemberPojoFilteredList.get(position);

        holder.my_member_name.setText(myMemberPojoLists.getMember_name());
        holder.my_member_area.setText(myMemberPojoLists.getMember_area());
        holder.my_member_id.setText(myMemberPojoLists.getMember_id());
        holder.txtCount.setText(myMemberPojoLists.getCount());

        // The image address is PROFILE_FOLDER concatenated straight with getMember_dp, no
        // separator inserted; Picasso loads it into the row's ImageView.
        Picasso.get()
                .load(StaticVariables.PROFILE_FOLDER + myMemberPojoLists.getMember_dp())

                .into(holder.my_member_dp);

    }

    @Override
    public int getItemCount() {
        return myMemberPojoFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<MyMemberPojo> found;
                if (charString.isEmpty()) {
                    // With an empty query the full list object itself becomes the result, not a
                    // copy.
                    found = myMemberPojoList;
                } else {
                    List<MyMemberPojo> filteredList = new ArrayList<>();
                    // Order of the full list is kept; only the name test is case-insensitive, so
                    // the query "10" keeps id "M102", while the query "m1" matches that id only
                    // through the name.
                    for (MyMemberPojo row : myMemberPojoList) {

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
                myMemberPojoFilteredList = (ArrayList<MyMemberPojo>) results.values;
                // Any row may have changed, so the whole list is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public class MyTeamMemberViewHolder extends RecyclerView.ViewHolder{
        ImageView my_member_dp;
        TextView my_member_name,my_member_area,my_member_id,txtCount;
        CardView cardView;

        public MyTeamMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            my_member_dp = itemView.findViewById(R.id.my_member_dp);
            my_member_name=itemView.findViewById(R.id.my_member_name);
            my_member_id=itemView.findViewById(R.id.my_member_id);
            my_member_area=itemView.findViewById(R.id.my_member_area);
            cardView=itemView.findViewById(R.id.cardvIew);
            txtCount=itemView.findViewById(R.id.my_member_count);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a row is being removed or a layout is pending, getAdapterPosition
                    // gives NO_POSITION; the check stops get from being called with -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Taken from the displayed list, so after filtering the tapped member is
                        // the one reported.
                        listener.onContactSelected(myMemberPojoFilteredList.get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    /**
     * Receives the member behind a tapped card, taken from the displayed list.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(MyMemberPojo myMemberPojo);
    }
}
