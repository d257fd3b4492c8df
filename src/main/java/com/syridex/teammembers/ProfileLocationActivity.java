/*
 * Lets a signed-in user change their stored location by walking a chain of dependent dropdowns and
 * posting the final choice to the server. onCreate wires six spinners, seeds each list with a
 * fixed first entry and disables every level below the district. onItemSelected then enables the
 * next level and calls getACArray, getZTU, getZT or getWV, whose Volley responses rebuild the
 * matching list and adapter. The save button runs profileUpdate, which rejects any level still on
 * its first entry, posts the choices and stages them in the "logPref" preferences; on code 201 it
 * commits them and moves to ProfileActivity. All requests share one RequestQueue, and the four
 * lists are shared between the selection handler and the response callbacks.
 */
package com.syridex.teammembers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for every spinner and every clickable row, so onItemSelected and
 * onClick tell the sources apart by view id.
 */
public class ProfileLocationActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Delay in milliseconds before the progress dialog is closed after a save response or error,
     * so 1000 holds the dialog for one extra second.
     */
    public static final int TIME_OUT = 1000;
    Button btn_save;
    //spinner
    private Spinner REG_Spin_Dist_Spin, REG_Spin_AC_Spin, REG_Spin_ZT_Spin, REG_Spin_WV_Spin, REG_Spin_Town_Spin;
    private RelativeLayout REG_Spin_Dist_Rel, REG_Spin_AC_Rel, REG_Spin_ZT_S_Rel, REG_Spin_Town_Rel,
            REG_Spin_ZT_Rel, REG_Spin_WV_Rel;
    /**
     * Only the district and area-type levels come from string-array resources; the other four
     * levels are filled from server responses.
     */
    private ArrayAdapter<CharSequence> arrayDistrict, arrayZTS;
    private Spinner REG_Spin_ZT_S_Spin;
    private RelativeLayout REG_ADAR_CAP_RELA;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Backing list for the constituency spinner. Every place that fills it clears it first and
     * adds the fixed first entry, so index 0 is that entry and server rows follow from index 1.
     */
    private ArrayList<String> getAC;
    /**
     * Backing list for the town spinner, rebuilt by getZTUA from the ZTU_URL response.
     */
    private ArrayList<String> getT;
    /**
     * Backing list for the taluk spinner, rebuilt by getTaluk from the ZT_URL response.
     */
    private ArrayList<String> getZT;
    /**
     * Backing list for the village spinner, rebuilt by getWV_ARRAY from the WV_URL response.
     */
    private ArrayList<String> getWV;
    private RequestQueue mQueue;
    /**
     * profileUpdate fills these from the spinners before queuing the request. The request's
     * getParams reads them again later, when Volley builds the body, so they must be set before
     * mQueue.add.
     */
    String getRegUserDistrict = null, getRegUserAC = null, getRegUserZTS = null, getRegUserZT = null, getRegUserWV = null,
            getRegUserTown = null, getIntentMobileNumber = null;

    /**
     * Endpoints for the four lookup requests and the save request, copied in by the initializer
     * below.
     */
    private String AC_URL, WV_URL, ZT_URL, ZTU_URL, PROFILE_UPDATE_LOCATION;

    StaticVariables staticVariables;
    {
        // An instance initializer runs at construction, before onCreate, so every request method
        // can read these fields without further setup.
        AC_URL = StaticVariables.AC_URL;
        WV_URL = StaticVariables.WV_URL;
        ZT_URL = StaticVariables.ZT_URL;
        ZTU_URL = StaticVariables.ZTU_URL;
        PROFILE_UPDATE_LOCATION = StaticVariables.PROFILE_UPDATE_LOCATION;
    }

    private Handler handler = new Handler();
    private JSONObject jsonObject = null;
    private JSONObject jsonObjectOne = null;
    /**
     * Supplies the saved district, mobile number and picture file name, and receives the new
     * location through logEditor.
     */
    SharedPreferences logSharedPreferences;
    SharedPreferences.Editor logEditor;
    CircleImageView profile_usr_dp;
    Context mContext;
    Session session;
    Progress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_location);
        staticVariables=new StaticVariables();
        // Both the read side and the editor come from the same "logPref" file, so values staged
        // here replace the ones read at startup once they are committed.
        logSharedPreferences = getSharedPreferences("logPref", MODE_PRIVATE);
        logEditor = logSharedPreferences.edit();
        progress=new Progress();
        dialogBuilder = new AlertDialog.Builder(this);
        mContext = this;
        session = new Session(this);
        // All five request methods add to this one queue, so lookups and the save can be in flight
        // together.
        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
        profile_usr_dp = findViewById(R.id.user_profile_img);

        // These rows are registered for clicks below, but onClick only acts on btn_save, so
        // tapping a row does nothing beyond the spinner's own behaviour.
        REG_Spin_Dist_Rel = findViewById(R.id.reg_lay_spinner_dist);
        REG_Spin_AC_Rel = findViewById(R.id.reg_lay_spinner_ac);
        REG_Spin_ZT_S_Rel = findViewById(R.id.reg_lay_spinner_Zone_Taluk);
        REG_Spin_ZT_Rel = findViewById(R.id.reg_lay_spinner_ZT);
        REG_Spin_WV_Rel = findViewById(R.id.reg_lay_spinner_WV);
        REG_Spin_Town_Rel = findViewById(R.id.reg_lay_spinner_Town);

        REG_Spin_Dist_Spin = findViewById(R.id.reg_lay_spinner_dist_edt);
        REG_Spin_AC_Spin = findViewById(R.id.reg_spinner_ac);
        REG_Spin_ZT_S_Spin = findViewById(R.id.reg_spinner_Zone_Taluk);
        REG_Spin_ZT_Spin = findViewById(R.id.reg_spinner_ZT);
        REG_Spin_WV_Spin = findViewById(R.id.reg_spinner_WV);
        REG_Spin_Town_Spin = findViewById(R.id.reg_spinner_town);

        getAC = new ArrayList<String>();
        getT = new ArrayList<String>();
        getZT = new ArrayList<String>();
        getWV = new ArrayList<String>();

        btn_save = findViewById(R.id.btn_save);

        REG_Spin_Dist_Rel.setOnClickListener(this);
        REG_Spin_AC_Rel.setOnClickListener(this);
        REG_Spin_ZT_S_Rel.setOnClickListener(this);
        REG_Spin_ZT_Rel.setOnClickListener(this);
        REG_Spin_WV_Rel.setOnClickListener(this);
        REG_Spin_Town_Rel.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        /*Spinner DISTRICT*/
        String REG_Spin_Select_Dist = logSharedPreferences.getString("USER_DIST", "null");
        // The district list comes from a resource. After the adapter is attached, the spinner is
        // moved to the position of the district saved under USER_DIST.
        arrayDistrict = ArrayAdapter.createFromResource(mContext, R.array.tamilnadu_District, android.R.layout.simple_spinner_item);
        arrayDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        REG_Spin_Dist_Spin.setAdapter(arrayDistrict);
        if (REG_Spin_Select_Dist != null) {
            int spi_position = arrayDistrict.getPosition(REG_Spin_Select_Dist);
            REG_Spin_Dist_Spin.setSelection(spi_position);
        }
        REG_Spin_Dist_Spin.setOnItemSelectedListener(this);


         /*Spinner Consitituency*/
        String AC_SELECT = logSharedPreferences.getString("USER_AC", "null");
        REG_Spin_AC_Spin.setOnItemSelectedListener(this);
        // Each level below the district starts disabled. onItemSelected enables it only once the
        // level above holds something other than its first entry.
        REG_Spin_AC_Spin.setEnabled(false);

            /*Spinner zone*/
        arrayZTS = ArrayAdapter.createFromResource(mContext, R.array.ZTS, android.R.layout.simple_spinner_item);
        arrayZTS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        REG_Spin_ZT_S_Spin.setAdapter(arrayZTS);
        REG_Spin_ZT_S_Spin.setEnabled(false);
        REG_Spin_Town_Spin.setOnItemSelectedListener(this);
        REG_Spin_Town_Spin.setEnabled(false);

        REG_Spin_ZT_S_Spin.setOnItemSelectedListener(this);

       /*Spinner Taluk*/
        REG_Spin_ZT_Spin.setEnabled(false);
        REG_Spin_ZT_Spin.setOnItemSelectedListener(this);

        /*Spinner Village*/
        REG_Spin_WV_Spin.setEnabled(false);

        // Each list starts with one fixed first entry. onItemSelected and profileUpdate compare
        // selections against these exact strings, so any change here must be matched in those
        // checks character for character.
        getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
        getT.add("--TOWN-\u0ba8\u0b95\u0bb0\u0bae\u0bcd--");
        getZT.add("--TALUK-\u0ba4\u0bbe\u0bb2\u0bc2\u0b95\u0bbe--");
        getWV.add("--VILLAGE-\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bae\u0bcd--");

        // The adapters wrap the lists directly. The later get..._ARRAY methods attach a fresh
        // adapter instead of notifying this one.
        REG_Spin_AC_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getAC));
        REG_Spin_Town_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getT));
        REG_Spin_ZT_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getZT));
        REG_Spin_WV_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getWV));
        // Loads the profile picture from PROFILE_FOLDER plus the saved file name. It skips both
        // Picasso's memory cache and the network cache, so each onCreate fetches the image again.
        // The callbacks are empty, so a failed load leaves the view as the layout set it.
        Picasso.get().load(StaticVariables.PROFILE_FOLDER + logSharedPreferences.getString("USER_DP", "Null")).
                memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).
                into(profile_usr_dp, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    public void onError() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }

                });

    }

    /*Spinner item select*/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Drives the cascade. Each case reads the current selections, decides which lower spinners
        // to enable, and fires the lookups whose responses refill those spinners asynchronously.
        switch (parent.getId()) {
            case R.id.reg_lay_spinner_dist_edt:
                // All three selections are read before any list is rebuilt. This way getZTU, getZT
                // and getWV receive the area-type and taluk values that were showing when the
                // district changed.
                final String distName = REG_Spin_Dist_Spin.getSelectedItem().toString();
                String sub_distName = REG_Spin_ZT_S_Spin.getSelectedItem().toString();
                final String villName = REG_Spin_ZT_Spin.getSelectedItem().toString();
                // While the district is still on its first entry, every lower level is disabled
                // and no list is touched or requested.
                if (distName.equals("District-\u0bae\u0bbe\u0bb5\u0b9f\u0bcd\u0b9f\u0bae\u0bcd")) {
                    REG_Spin_AC_Spin.setEnabled(false);
                    REG_Spin_ZT_S_Spin.setEnabled(false);
                    REG_Spin_Town_Spin.setEnabled(false);
                    REG_Spin_ZT_Spin.setEnabled(false);
                    REG_Spin_WV_Spin.setEnabled(false);
                } else {
                    // Each list is reseeded with only its first entry before the requests go out.
                    // Each response handler clears again before adding rows, so a late or repeated
                    // response still yields one first entry followed by that response's rows.
                    getAC.clear();
                    getT.clear();
                    getZT.clear();
                    getWV.clear();

                    getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
                    getT.add("--TOWN-\u0ba8\u0b95\u0bb0\u0bae\u0bcd--");
                    getZT.add("--TALUK-\u0ba4\u0bbe\u0bb2\u0bc2\u0b95\u0bbe--");
                    getWV.add("--VILLAGE-\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bae\u0bcd--");
                    // These four requests are independent and may finish in any order, since each
                    // handler touches only its own list and spinner.
                    getACArray(distName);
                    getZTU(distName, sub_distName);
                    getZT(distName, sub_distName);
                    getWV(distName, villName);
                    // Only the constituency level opens here. The area-type spinner waits for a
                    // real constituency choice in the next case.
                    REG_Spin_AC_Spin.setEnabled(true);
                    Toast.makeText(mContext, " Selected: " + parent.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.reg_spinner_ac:
                String distName_ac = REG_Spin_Dist_Spin.getSelectedItem().toString();
                String ac_StrName = REG_Spin_AC_Spin.getSelectedItem().toString();
                // A constituency choice only gates the area-type spinner; no request is made for
                // it.
                if (ac_StrName.equals("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--")) {
                    REG_Spin_ZT_S_Spin.setEnabled(false);
                } else {
                    REG_Spin_ZT_S_Spin.setEnabled(true);
                    Toast.makeText(mContext, " Selected: " + parent.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.reg_spinner_Zone_Taluk:
                String distName_sub = REG_Spin_Dist_Spin.getSelectedItem().toString();
                String sub_zoneList = REG_Spin_ZT_S_Spin.getSelectedItem().toString();

                // There are three outcomes. The first entry disables both town and taluk. URBAN
                // fetches towns and enables only the town spinner. Any other area type fetches
                // taluks, sends its own text as the "rural" value, and enables only the taluk
                // spinner.
                if (sub_zoneList.equals("--AREA TYPE-\u0baa\u0b95\u0bc1\u0ba4\u0bbf \u0bb5\u0b95\u0bc8--")) {
                    REG_Spin_Town_Spin.setEnabled(false);
                    REG_Spin_ZT_Spin.setEnabled(false);
                } else if (sub_zoneList.equals("URBAN(\u0ba8\u0b95\u0bb0\u0bae\u0bcd)")) {
                    getZTU(distName_sub, sub_zoneList);
                    REG_Spin_Town_Spin.setEnabled(true);
                    REG_Spin_ZT_Spin.setEnabled(false);
                    Toast.makeText(mContext, " Selected: " + parent.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    getZT(distName_sub, sub_zoneList);
                    REG_Spin_Town_Spin.setEnabled(false);
                    REG_Spin_ZT_Spin.setEnabled(true);
                    Toast.makeText(mContext, " Selected: " + parent.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.reg_spinner_ZT:
                String distName_1 = REG_Spin_Dist_Spin.getSelectedItem().toString();
                String villName_1 = REG_Spin_ZT_Spin.getSelectedItem().toString();
                String sub_distName_1 = REG_Spin_ZT_S_Spin.getSelectedItem().toString();
                // The village list is fetched only for a real taluk under a non-URBAN area type.
                // The chosen taluk text goes to getWV, which sends it as the "rural" value.
                if (villName_1.equals("--TALUK-\u0ba4\u0bbe\u0bb2\u0bc2\u0b95\u0bbe--")) {
                    REG_Spin_WV_Spin.setEnabled(false);
                } else if (sub_distName_1.equals("URBAN(\u0ba8\u0b95\u0bb0\u0bae\u0bcd)")) {
                    REG_Spin_WV_Spin.setEnabled(false);
                } else {
                    getWV(distName_1, villName_1);
                    REG_Spin_WV_Spin.setEnabled(true);
                    Toast.makeText(mContext, "Option Selected: " + parent.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.reg_spinner_WV:
                REG_Spin_WV_Spin.getSelectedItem().toString().equals("--VILLAGE-\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bae\u0bcd--");
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; the row clicks registered in onCreate fall through this
        // switch.
        switch (v.getId()) {
            case R.id.btn_save:
                profileUpdate();
                break;
        }

    }
    /**
     * Validates the chain, then posts it. The progress dialog opens first. Each validation branch
     * below closes it before returning, and the request path closes it from its callbacks.
     */
    private void profileUpdate() {
        progress.Dialog(mContext, "Registering...");
        getRegUserDistrict = REG_Spin_Dist_Spin.getSelectedItem().toString();
        getRegUserAC = REG_Spin_AC_Spin.getSelectedItem().toString();
        getRegUserZTS = REG_Spin_ZT_S_Spin.getSelectedItem().toString();
        // For URBAN, the town choice goes into getRegUserZT and the village is set to the text
        // "null". Otherwise the taluk and village spinners are read. For example, URBAN with town
        // T sends zone_taluk=T and ward_village="null", which can never equal the village first
        // entry, so the village check passes.
        if (getRegUserZTS.equals("URBAN(\u0ba8\u0b95\u0bb0\u0bae\u0bcd)")) {
            getRegUserZT = REG_Spin_Town_Spin.getSelectedItem().toString();
            getRegUserWV = "null";
        } else {
            getRegUserZT = REG_Spin_ZT_Spin.getSelectedItem().toString();
            getRegUserWV = REG_Spin_WV_Spin.getSelectedItem().toString();
        }
        // Checks run top-down and stop at the first level still on its first entry, re-enabling
        // that spinner so the user can choose there. Because getRegUserZT holds a town for URBAN
        // and a taluk otherwise, at most one of the town and taluk checks can match.
        if (getRegUserDistrict.equals("District-\u0bae\u0bbe\u0bb5\u0b9f\u0bcd\u0b9f\u0bae\u0bcd")) {
            progress.progressDialog.dismiss();
            REG_Spin_Dist_Spin.setEnabled(true);
            Toast.makeText(mContext, "Please select your District", Toast.LENGTH_LONG).show();

        } else if (getRegUserAC.equals("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--")) {
            progress.progressDialog.dismiss();
            REG_Spin_AC_Spin.setEnabled(true);
            Toast.makeText(mContext, "Please select your Consitituency", Toast.LENGTH_LONG).show();

        } else if (getRegUserZTS.equals("--AREA TYPE-\u0baa\u0b95\u0bc1\u0ba4\u0bbf \u0bb5\u0b95\u0bc8--")) {
            progress.progressDialog.dismiss();
            REG_Spin_ZT_S_Spin.setEnabled(true);
            Toast.makeText(mContext, "PLEASE SELECT YOUR AREA TYPE", Toast.LENGTH_LONG).show();

        } else if (getRegUserZT.equals("--TOWN-\u0ba8\u0b95\u0bb0\u0bae\u0bcd--")) {
            progress.progressDialog.dismiss();
            REG_Spin_Town_Spin.setEnabled(true);
            Toast.makeText(mContext, "PLEASE SELECT YOUR URBAN", Toast.LENGTH_LONG).show();

        } else if (getRegUserZT.equals("--TALUK-\u0ba4\u0bbe\u0bb2\u0bc2\u0b95\u0bbe--")) {
            progress.progressDialog.dismiss();
            REG_Spin_ZT_Spin.setEnabled(true);
            Toast.makeText(mContext, "PLEASE SELECT YOUR TAULK", Toast.LENGTH_LONG).show();

        } else if (getRegUserWV.equals("--VILLAGE-\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bae\u0bcd--")) {
            progress.progressDialog.dismiss();
            REG_Spin_WV_Spin.setEnabled(true);
            Toast.makeText(mContext, "PLEASE SELECT YOUR VILLAGE", Toast.LENGTH_LONG).show();
        } else {
            // Reached only when every level holds a real choice. The result is handled entirely in
            // the callbacks, and the method returns as soon as the request is queued.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    PROFILE_UPDATE_LOCATION, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The body is parsed twice. The "response" field is read as text and
                        // parsed again as an object. That object must carry code, message, result
                        // and percentage, or getString throws and the catch branch below runs.
                        String status = new JSONObject(response).getString("response");
                        JSONObject jsonMainNode = new JSONObject(status);
                        String statusCode = jsonMainNode.getString("code");
                        String statusMessage = jsonMainNode.getString("message");
                        String result = jsonMainNode.getString("result");
                        String percentage = jsonMainNode.getString("percentage");
                        Log.e("JSONResponse", "" + status);
                        int code = Integer.parseInt(statusCode);
                        // 201 is the only success code. The staged preference edits are committed,
                        // then after TIME_OUT the dialog closes and saveIntent leaves the screen.
                        // Any other code closes the dialog at once and shows the server's message.
                        if (code == 201) {
                            logEditor.commit();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progressDialog.dismiss();
                                    saveIntent();
                                }
                            }, TIME_OUT);
                        } else {
                            progress.progressDialog.dismiss();
                            Toast.makeText(ProfileLocationActivity.this, ""+statusMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Parse failures, including a code that Integer.parseInt rejects, show the
                        // exception text after the same one-second delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.progressDialog.dismiss();
                                Toast.makeText(mContext.getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                            }
                        }, TIME_OUT);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for network and HTTP errors. The dialog closes after
                    // TIME_OUT and the error's text is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.progressDialog.dismiss();
                            try {
                                // jsonObject is never filled in here, so guard against null
                                String message = jsonObject != null ? jsonObject.getString("message") : "";
                                Toast.makeText(mContext.getApplicationContext(), message + String.valueOf(error), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, TIME_OUT);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The mobile number comes from preferences, falling back to the text "Null"
                    // when the key is absent.
                    params.put("mob", logSharedPreferences.getString("USER_MOBILE_NUMBER", "Null"));
                    params.put("dist", getRegUserDistrict);
                    Log.e("getRegUserDistrict", "" + getRegUserDistrict);
                    params.put("ac", getRegUserAC);
                    Log.e("getRegUserAC", "" + getRegUserAC);
                    params.put("zone_taluk", getRegUserZT);
                    Log.e("getRegUserZT", "" + getRegUserZT);
                    params.put("ward_village", getRegUserWV);
                    Log.e("getRegUserWV", "" + getRegUserWV);

                    logEditor.putString("USER_DIST", getRegUserDistrict);
                    logEditor.putString("USER_AC", getRegUserAC);
                    logEditor.putString("USER_WARD_NO", getRegUserZT);
                    logEditor.putString("USER_SUB_DIST", getRegUserWV);

                    return params;
                }
            };

            mQueue.add(stringRequest);
        }
    }
    /**
     * Opens ProfileActivity and finishes this one, so Back from the profile does not return to the
     * location form. The slide animation applies to this switch.
     */
    private void saveIntent() {
        Intent login_intent = new Intent(ProfileLocationActivity.this, ProfileActivity.class);
        startActivity(login_intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Fetches the town list for a district. It posts "dist" and "urban" and passes the parsed
     * result array to getZTUA. Parse failures and network errors are swallowed, leaving the town
     * list and spinner as they were.
     */
    public void getZTU(final String name, String spin_sub_zone) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                this.ZTU_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response has the same shape as the save response: an outer "response" parsed
                // again, whose "result" is parsed as an array. A missing code or message key also
                // aborts, because getString throws.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response");
                    Log.e("JSONResponse", "" + status);
                    JSONObject jsonMainNode = new JSONObject(status);
                    String statusCode = jsonMainNode.getString("code");
                    String statusMessage = jsonMainNode.getString("message");
                    final String result = jsonMainNode.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    getZTUA(jsonArray);
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dist", name);
                params.put("urban", spin_sub_zone);

                return params;
            }

        };
        mQueue.add(stringRequest);
    }


    /**
     * Rebuilds the town list as the first entry followed by each row's varWardName. For example,
     * [{"varWardName":"A"},{"varWardName":"B"}] gives three entries: the first entry, A, then B. A
     * row lacking the key is skipped after printing the stack trace. The new adapter puts the
     * spinner back at position 0.
     */
    private void getZTUA(JSONArray j) {
        getT.clear();
        getT.add("--TOWN-\u0ba8\u0b95\u0bb0\u0bae\u0bcd--");
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                getT.add(json.getString("varWardName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_Town_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getT));
    }

    /**
     * Fetches taluks by posting "dist" and the selected area type as "rural", then hands the
     * result array to getTaluk. Errors are swallowed, so the taluk list keeps its previous
     * contents.
     */
    public void getZT(final String name, String spin_sub_zone) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                this.ZT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response");
                    JSONObject jsonMainNode = new JSONObject(status);
                    String statusCode = jsonMainNode.getString("code");
                    String statusMessage = jsonMainNode.getString("message");
                    final String result = jsonMainNode.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    getTaluk(jsonArray);
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dist", name);
                params.put("rural", spin_sub_zone);

                return params;
            }

        };
        mQueue.add(stringRequest);
    }

    /**
     * Same rebuild as getZTUA, keyed on varblock_excel. The first entry stays at index 0, which
     * the taluk checks in onItemSelected and profileUpdate depend on.
     */
    private void getTaluk(JSONArray j) {
        getZT.clear();
        getZT.add("--TALUK-\u0ba4\u0bbe\u0bb2\u0bc2\u0b95\u0bbe--");
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                getZT.add(json.getString("varblock_excel"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_ZT_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getZT));
    }


    /**
     * Sends only the "rural" value, which callers fill with the selected taluk text. The district
     * is not part of this request.
     */
    public void getWV(final String name, String spin_sub_zone) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                this.WV_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response");
                    JSONObject jsonMainNode = new JSONObject(status);
                    String statusCode = jsonMainNode.getString("code");
                    String statusMessage = jsonMainNode.getString("message");
                    final String result = jsonMainNode.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    getWV_ARRAY(jsonArray);
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("rural", spin_sub_zone);

                return params;
            }

        };
        mQueue.add(stringRequest);
    }


    /**
     * Rebuilds the village list from varVillageName values after the first entry. An empty array
     * leaves only the first entry, so profileUpdate will refuse to save until a village exists to
     * pick.
     */
    private void getWV_ARRAY(JSONArray j) {
        getWV.clear();
        getWV.add("--VILLAGE-\u0b95\u0bbf\u0bb0\u0bbe\u0bae\u0bae\u0bcd--");
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                getWV.add(json.getString("varVillageName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_WV_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getWV));
    }


    /**
     * Fetches constituencies for one district by posting "dist". It is called only from the
     * district case of onItemSelected, and the result array is handed to getAC_ARRAY.
     */
    public void getACArray(final String district) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                this.AC_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response");
                    Log.e("JSONResponse", "" + status);
                    JSONObject jsonMainNode = new JSONObject(status);
                    String statusCode = jsonMainNode.getString("code");
                    String statusMessage = jsonMainNode.getString("message");
                    final String result = jsonMainNode.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    getAC_ARRAY(jsonArray);
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dist", district);

                return params;
            }

        };
        mQueue.add(stringRequest);
    }

    /**
     * Rebuilds the constituency list from varAcName values after the first entry and attaches a
     * fresh adapter. The constituency spinner was already enabled by the district case, so the new
     * rows can be picked as soon as they arrive.
     */
    private void getAC_ARRAY(JSONArray j) {
        getAC.clear();
        getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                getAC.add(json.getString("varAcName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_AC_Spin.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, getAC));
    }

}
