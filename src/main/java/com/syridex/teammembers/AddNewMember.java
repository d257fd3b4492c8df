/*
 * Shows the team members under one member, loaded from a server, and lets the user move down into
 * a member's own team or back up to the referrer. onCreate binds an empty list to the adapter and
 * reads the member number from the launching intent. getMembers then posts that number and fills
 * the same list from the JSON reply. Tapping a row reopens this screen for that member. Back
 * reopens it for the referrer number the server returned, or goes to MainActivity once that
 * referrer is the logged-in user. Text typed into the search box filters the adapter.
 */
package com.syridex.teammembers;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewMember extends AppCompatActivity implements MyNewTeamAdapter.ContactsAdapterListener {
    private RequestQueue mQueue;
    StaticVariables staticVariables;
    RecyclerView myTeamMemberView;
    MyNewTeamAdapter myNewmemberAdapter;
    MyNewTeamPojo myNewMemberPojo;
    List<MyNewTeamPojo> myNewMemberPojoList;
    LinearLayoutManager layoutManager;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView empty_view, my_member_name, mem_count;
    SearchView searchView;
    ActionBar actionBar;
    /**
     * Filled from the reply's "ref_number" and null until a reply parses that far; onBackPressed
     * decides where to go from it.
     */
    String MemberRefeNumber;
    /**
     * ClienMemberNum and ClientRefernceNumber stay null when the intent carries no extras; only
     * ClienMemberNum is sent to the server.
     */
    String MyUserID, ClienMemberNum, ClientRefernceNumber, UserName;
    Session session;
    private String MY_CLIENT_LIST_URL;

    {
        MY_CLIENT_LIST_URL = StaticVariables.MY_CLIENT_LIST_URL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_member);

        myTeamMemberView = findViewById(R.id.my_team_member_list);
        mem_count = findViewById(R.id.my_member_count);
        my_member_name = findViewById(R.id.my_member_name);
        empty_view = findViewById(R.id.empty_view);
        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
        session = new Session(AddNewMember.this);
        sharedPreferences = getSharedPreferences("logPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        myNewMemberPojoList = new ArrayList<>();
        // The adapter receives this same list object, so rows appear by adding to
        // myNewMemberPojoList and then calling notifyDataSetChanged.
        myNewmemberAdapter = new MyNewTeamAdapter(this, myNewMemberPojoList, AddNewMember.this);
        LinearLayoutManager manager = new LinearLayoutManager(AddNewMember.this);
        myTeamMemberView.setLayoutManager(manager);
        myTeamMemberView.setHasFixedSize(true);
        myTeamMemberView.setAdapter(myNewmemberAdapter);
        // Falls back to the literal "Null"; onBackPressed compares this against the server's
        // referrer to spot the user's own level.
        MyUserID = sharedPreferences.getString("USER_MOBILE_NUMBER", "Null");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ClienMemberNum = extras.getString("client_number");
            ClientRefernceNumber = extras.getString("refernce_number");

        }
        // Runs on every creation, and each drill-down or back step creates a new instance, so
        // every level triggers a fresh request.
        getMembers();


    }

    private void getMembers() {
        StringRequest mStringRequestPost = new StringRequest(Request.Method.POST, MY_CLIENT_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonkey = new JSONObject(response);
                            String objectresponse = jsonkey.getString("response");
                            // The "response" value is parsed again as an object of its own, with
                            // code, message, result, ref_number and count inside it.
                            JSONObject jsonObject = new JSONObject(objectresponse);
                            String details_response = jsonObject.getString("code");
                            // The value is discarded, but getString throws when the key is absent,
                            // so a reply without "message" ends in the catch before any row is
                            // added.
                            jsonObject.getString("message");
                            String details_result = jsonObject.getString("result");
                            MemberRefeNumber = jsonObject.getString("ref_number");
                            // Shows the server's count as sent, not the size of the parsed list.
                            mem_count.setText(jsonObject.getString("count"));
                            JSONArray arrayJson = new JSONArray(details_result);
                            // Only hides the empty view; nothing here shows it again.
                            if (arrayJson.length() != 0) {
                                empty_view.setVisibility(View.INVISIBLE);
                            }
                            // The code is compared as the string "200"; any other code leaves the
                            // list as it is.
                            if (details_response.equals("200")) {
                                for (int i = 0; i < arrayJson.length(); i++) {
                                    JSONObject friendObject = arrayJson.getJSONObject(i);
                                    String client_name = friendObject.getString("varName");
                                    String client_profile = friendObject.getString("userImage");
                                    String client_id = friendObject.getString("member_id");
                                    String client_district = friendObject.getString("varDist");
                                    String client_mobile = friendObject.getString("varMobile");
                                    String team_count = friendObject.getString("count");
                                    // Every field uses getString, so one row missing a key throws
                                    // mid-loop; rows already added stay and the catch displays
                                    // them.
                                    String reference_number = friendObject.getString("varReference_num");
                                    // The constructor takes team_count before client_mobile, an
                                    // order that differs from the order the fields are read.
                                    myNewMemberPojo = new MyNewTeamPojo(client_name, client_profile, client_id,
                                            client_district, team_count, client_mobile, reference_number);
                                    myNewMemberPojoList.add(myNewMemberPojo);

                                }
                                myNewmemberAdapter.notifyDataSetChanged();
                            } else {
                                myNewmemberAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // Refreshes so that rows added before a parse failure still appear.
                            myNewmemberAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or server errors the list keeps whatever it already held.
                myNewmemberAdapter.notifyDataSetChanged();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Posted as the form field user_member_id; this is the number taken from the
                // "client_number" extra.
                params.put("user_member_id", ClienMemberNum);
                return params;
            }
        };
        mQueue.add(mStringRequestPost);
    }


    @Override
    public void onBackPressed() {
        // searchView is assigned in onCreateOptionsMenu; the first back press only collapses an
        // open search.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        // Without a known referrer (list not loaded yet), go back to the main screen
        if (MemberRefeNumber == null || MemberRefeNumber.equals(MyUserID)) {
            startActivity(new Intent(AddNewMember.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        } else {
            // Moves one level up. For example, if this screen was opened for member B and the
            // server returned A as ref_number, back opens A's list with A in both extras.
            Intent openAddmember = new Intent(AddNewMember.this, AddNewMember.class);
            openAddmember.putExtra("client_number", MemberRefeNumber);
            openAddmember.putExtra("refernce_number", MemberRefeNumber);
            startActivity(openAddmember);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This item hosts the SearchView, so selecting it is consumed here rather than passed on.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The action view of the action_settings item is used as the SearchView, and its
        // searchable info comes from this activity's component.
        searchView = (SearchView) menu.findItem(R.id.action_settings).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submit and every keystroke both filter the adapter. Returning false leaves the
                // SearchView's default handling in place.
                myNewmemberAdapter.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                myNewmemberAdapter.getFilter().filter(newText);

                return false;
            }
        });

        return true;
    }

    @Override
    public void onContactSelected(MyNewTeamPojo contact) {

        // Reopens this same screen for the tapped member. finish removes the current instance, so
        // the stack holds one level rather than growing with each tap.
        Intent i = new Intent(AddNewMember.this, AddNewMember.class);
        // The member's mobile number, not member_id, becomes the client_number that the next
        // screen posts.
        i.putExtra("client_number", contact.getClientMob());
        i.putExtra("refernce_number", contact.getReferenceNum());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


    }
}
