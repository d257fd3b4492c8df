/*
 * Shows the signed-in user's team members in a searchable list and hosts the navigation drawer.
 * onCreate sets up the toolbar, drawer, header views and RecyclerView, reads the stored user
 * details from the "logPref" preferences, and loads the profile picture. It then calls getMembers,
 * which POSTs the user's mobile number and fills myMemberPojoList from the JSON reply. The adapter
 * holds that same list object, so new rows appear by appending to the list and calling
 * notifyDataSetChanged. The search view forwards typed text to the adapter's filter, and tapping a
 * row passes that member's mobile and reference number to AddNewMember.
 */
package com.syridex.teammembers;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,MyTeamMemberAdapter.ContactsAdapterListener {
    RecyclerView myTeamMemberView;
    MyMemberPojo myMemberPojo;
    /**
     * Backing list handed to the adapter at construction; getMembers appends to it in place, so it
     * must not be replaced by a new list.
     */
    List<MyMemberPojo>myMemberPojoList;
    MyTeamMemberAdapter mymemberAdapter;
    TextView mem_count;
    TextView user_name;
    TextView user_id;
    ImageView user_dp;
    /**
     * Volley queue taken from the SingleTon holder in onCreate; getMembers adds its request here.
     */
    private RequestQueue mQueue;
    StaticVariables staticVariables;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * MyUserID holds the stored mobile number, not a member id, and is sent as the
     * "user_member_id" form field.
     */
    String UserName,MyUserID;
    LinearLayoutManager layoutManager;
    TextView my_member_name,empty_view;
    Session session;
    SearchView searchView;
    ActionBar actionBar;
    /**
     * Endpoint for the member list, copied from StaticVariables when the activity is constructed.
     */
    private String MY_CLIENT_LIST_URL=StaticVariables.MY_CLIENT_LIST_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar= getSupportActionBar();
        actionBar.setTitle("My Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle draws the hamburger icon and opens or closes the drawer; syncState aligns the
        // icon with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        myTeamMemberView=findViewById(R.id.my_team_member_list);
        // The drawer header is a separate view, so the user name, id and picture views are looked
        // up inside it rather than in the activity layout.
        View header=navigationView.getHeaderView(0);
        user_name=header.findViewById(R.id.nav_user_name);
        user_id=header.findViewById(R.id.nav_member_id);
        user_dp=header.findViewById(R.id.user_img);
        mem_count=findViewById(R.id.my_member_count);
        my_member_name=findViewById(R.id.my_member_name);
        empty_view=findViewById(R.id.empty_view);
        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
        session=new Session(this);
        sharedPreferences= getSharedPreferences("logPref", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // The list must exist before the adapter is built, because the adapter is given this exact
        // instance.
        myMemberPojoList=new ArrayList<>();
        mymemberAdapter=new MyTeamMemberAdapter(this,myMemberPojoList,this);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        myTeamMemberView.setLayoutManager(manager);
        // Row changes do not resize the RecyclerView itself, which lets it skip a full relayout
        // when items change.
        myTeamMemberView.setHasFixedSize(true);
        myTeamMemberView.setAdapter(mymemberAdapter);
        // Every value read here falls back to the literal text "Null" when the key is absent from
        // "logPref".
        MyUserID=sharedPreferences.getString("USER_MOBILE_NUMBER","Null");
        user_name.setText(sharedPreferences.getString("USER_NAME","Null"));
        user_id.setText(sharedPreferences.getString("USER_MEMBER_ID","Null"));

        // Both cache policies are off, so the header picture is fetched again each time the
        // activity is created; the callbacks are empty, so a failed load leaves the view
        // unchanged.
        Picasso.get().load(StaticVariables.PROFILE_FOLDER + sharedPreferences.getString("USER_DP","Null")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(user_dp, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(Exception e) {
            }
            public void onError() {
            }
        });
        // Runs last, after the adapter is attached and MyUserID is read, because the request's
        // getParams reads MyUserID.
        getMembers();
    }
    /**
     * POSTs the user's mobile number and fills the list from the reply; the response arrives on
     * the main thread, so views and the adapter are updated directly.
     */
    private void getMembers() {
        StringRequest stringRequest=new StringRequest(Request.Method.POST,MY_CLIENT_LIST_URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String r) {
                try {
                    // The reply is nested: the top-level object's "response" value is itself read
                    // as text and parsed again. For example,
                    // {"response":"{\"code\":\"200\",\"count\":\"2\",...}"} gives code "200" and
                    // count "2".
                    JSONObject jsonObject=new JSONObject(r);
                    String response=jsonObject.getString("response");
                    JSONObject res=new JSONObject(response);
                    String code=res.getString("code");
                    String message=res.getString("message");
                    // "result" is read as text and turned into a JSONArray further down; a missing
                    // key throws and lands in the catch block.
                    String result=res.getString("result");
                    Log.e("result",""+result);
                    String count=res.getString("count");
                    Log.e("count",""+count);
                    // The counter shows the server's "count" value as sent, not the number of
                    // parsed rows.
                    mem_count.setText(count);
                    JSONArray jsonArray=new JSONArray(result);
                    // The empty view is only hidden here, when at least one element came back; it
                    // is never shown again from this method.
                    if(jsonArray.length()!=0){empty_view.setVisibility(View.INVISIBLE);}
                    // Rows are added only when code is "200"; any other code refreshes the adapter
                    // without changes.
                    if(code.equals("200")){
                        // Each element needs all seven keys. If element 2 of 3 lacks "varMobile",
                        // getString throws, element 1 stays in the list, and the catch block
                        // refreshes the adapter.
                        for (int i = 0; i <jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String name = jsonObject1.getString("varName");
                            String imageUrl=jsonObject1.getString("userImage");
                            String memberid = jsonObject1.getString("member_id");
                            String address = jsonObject1.getString("varDist");
                            String mobile=jsonObject1.getString("varMobile");
                            String count1 = jsonObject1.getString("count");
                            String reference_num=jsonObject1.getString("varReference_num");
                            // The argument order follows the constructor: count comes before
                            // mobile, then the reference number.
                            myMemberPojo=new MyMemberPojo(name,imageUrl,memberid,address,count1,mobile,reference_num);
                            myMemberPojoList.add(myMemberPojo);
                        }
                        mymemberAdapter.notifyDataSetChanged();
                    }
                    else {
                        mymemberAdapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e){
                    // A parse failure still refreshes the adapter, so any rows added before the
                    // failure are shown.
                    mymemberAdapter.notifyDataSetChanged();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // A network or server error only refreshes the adapter; no message is shown to the
                // user.
                mymemberAdapter.notifyDataSetChanged();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_member_id",MyUserID);
                return params;
            }
        };

        mQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_settings item also hosts the SearchView; selecting it is consumed here, and
        // the search view expands through its own handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // The SearchView is the action view of the action_settings item from the main menu.
        searchView = (SearchView) menu.findItem(R.id.action_settings).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the width cap so the expanded search box can use the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                mymemberAdapter.getFilter().filter(query);
                // Returning false lets the SearchView run its default submit action after the
                // adapter filter has been applied.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                mymemberAdapter.getFilter().filter(query);
                // Returning false reports the change as not handled; the filter already ran on
                // every keystroke.
                return false;
            }
        });
        return true;
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Drawer items are matched by id; an id not listed here does nothing except close the
        // drawer below.
        if (id == R.id.profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        else if (id == R.id.add_member) {
            startActivity(new Intent(this, AddMember.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        else if (id == R.id.invite) {
            // Opens the system share chooser with fixed plain text rather than sending the invite
            // directly.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Team Member";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Invite to Team Member Via.."));
        }

        else if (id == R.id.exit) {
            logout();
        }
        else if (id == R.id.settings) {
            Intent intent=new Intent(this,MemberSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }

        // Every selection, including logout, reaches this point, so the drawer closes and true
        // marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Clears the login flag and every key in "logPref". commit writes synchronously, so the prefs
     * are empty before LoginActivity starts. finish removes this screen so Back cannot return to
     * it.
     */
    private void logout() {
        session.setLoggedIn(false);
        editor.clear();
        editor.commit();
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
    /**
     * Replaces the default Back behaviour with a confirmation dialog; "Yes" finishes the activity
     * and "No" only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Adapter callback for a tapped row. The extras keys "client_number" and "refernce_number"
     * must match what AddNewMember reads. CLEAR_TOP combined with finish removes this list from
     * the back stack.
     */
    @Override
    public void onContactSelected(MyMemberPojo contactPojo) {
        Intent intent=new Intent(MainActivity.this,AddNewMember.class);
        intent.putExtra("client_number",contactPojo.getClientMob());
        intent.putExtra("refernce_number",contactPojo.getReferenceNum());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
