/*
 * Lets the user edit and submit their personal profile. onCreate fills the form from the "logPref"
 * shared preferences, saveData checks the input and posts it through the shared Volley queue, and
 * openMain moves on to ProfileActivity after a successful reply. One SharedPreferences editor
 * links the two halves of the request: getParams stages the submitted values in it, and the
 * response listener commits them only when the server answers with code 201. The static uDOB field
 * lets the nested DatePickerDialogTheme5 write the picked date straight into the form. The
 * progress dialog opened at the start of saveData is dismissed on every exit path, including
 * failed checks.
 */
package com.syridex.teammembers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalProfileActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds passed to postDelayed before the progress dialog is dismissed and the
     * result (navigation or toast) is shown.
     */
    public static final int TIME_OUT=1000;
    RadioButton Reg_Gender_Button;
    EditText uName,AddressETXT,VoterID,PinETXT;
    RadioGroup Reg_Gender_R_Group;
    /**
     * Static so that the static nested DatePickerDialogTheme5, which holds no reference to this
     * activity, can write the chosen date into it.
     */
    static TextView uDOB;
    Spinner spinnerBg,spinnerMS,spinnerQulaification,spinnerOcc;
    private ArrayAdapter<CharSequence> arrayBG,arrayMS,arrayEdu,arrayOccu;
    Button Save,Skip;
    private AlertDialog.Builder dialogBuilder;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    StaticVariables staticVariables;
    CircleImageView profile_usr_dp;
    private String PROFILE_UPDATE_PROFESSIONAL=StaticVariables.PROFILE_UPDATE_PROFESSIONAL;
    /**
     * Form values are copied into fields because getParams runs later, when Volley builds the
     * request body, and reads these fields rather than the views.
     */
    String nameS = null;
    String genderS = null;
    String dobS = null;
    String occup = null;
    String msS = null;
    String qualific = null;
    String bgS = null;
    String postal = null;
    String addres = null;
    String voterid = null;
    SharedPreferences logSharedPreferences;
    SharedPreferences.Editor logEditor;
    /**
     * Read by the error listener when it builds its toast; the response listener declares its own
     * local jsonObject and does not assign this field.
     */
    JSONObject jsonObject = null;
    private ProgressBar progressBar;
    Progress progress;
    Session session;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);
        staticVariables=new StaticVariables();
        logSharedPreferences = getSharedPreferences("logPref", Context.MODE_PRIVATE);
        logEditor = logSharedPreferences.edit();
        progress=new Progress();
        dialogBuilder= new AlertDialog.Builder(this);
        session=new Session(this);
        // The queue comes from the SingleTon holder built on the application context, so requests
        // are not tied to this activity's context.
        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
        uName=findViewById(R.id.reg_edt_name);
        profile_usr_dp=findViewById(R.id.user_profile_img);
        Reg_Gender_R_Group = findViewById(R.id.radio_gender_group);
        uDOB = findViewById(R.id.reg_dob);
        VoterID = findViewById(R.id.reg_edt_vID);

        // Missing keys fall back to "", which leaves the field empty; an empty name or date then
        // fails the check in saveData.
        uName.setText(logSharedPreferences.getString("USER_NAME",""));
        uDOB.setText(logSharedPreferences.getString("DD-MM-YYYY",""));
        VoterID.setText(logSharedPreferences.getString("USER_VOTER_ID",""));

        //********** Date Picker
        uDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogTheme5 newFragment = new DatePickerDialogTheme5();
                newFragment.show(getFragmentManager(), "Theme 5");
            }
        });
        //****************
        AddressETXT=findViewById(R.id.reg_edt_address);
        PinETXT=findViewById(R.id.reg_edt_pincode);

        AddressETXT.setText(logSharedPreferences.getString("USER_AREA",""));
        PinETXT.setText(logSharedPreferences.getString("USER_PIN_CODE",""));

        Save = findViewById(R.id.saveBTN);
        //*Blood Group
        String bg=logSharedPreferences.getString("USER_BLOOD_GROUP","null");
        spinnerBg = findViewById(R.id.reg_user_blood_grp);
        arrayBG = ArrayAdapter.createFromResource(this, R.array.blood_group, android.R.layout.simple_spinner_item);
        arrayBG.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBg.setAdapter(arrayBG);
        if (bg != null) {
            int spinnerPosition = arrayBG.getPosition(bg);
            spinnerBg.setSelection(spinnerPosition);
        }
        //*Blood Group ends

        //Marital Group
        String ms=logSharedPreferences.getString("USER_MARITAL_STATUS","null");
        spinnerMS = findViewById(R.id.reg_user_ms);
        arrayMS = ArrayAdapter.createFromResource(this, R.array.marital_status, android.R.layout.simple_spinner_item);
        arrayMS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMS.setAdapter(arrayMS);
        if (ms != null) {
            int spinnerPosition = arrayMS.getPosition(ms);
            spinnerMS.setSelection(spinnerPosition);
        }
        //Marital Group ends

        //Qualification
        String qualification=logSharedPreferences.getString("USER_QUALIFICATION","null");
        spinnerQulaification = findViewById(R.id.reg_user_qualification);
        arrayEdu = ArrayAdapter.createFromResource(this, R.array.qualification, android.R.layout.simple_spinner_item);
        arrayEdu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQulaification.setAdapter(arrayEdu);
        if (qualification != null) {
            int spinnerPosition = arrayEdu.getPosition(qualification);
            spinnerQulaification.setSelection(spinnerPosition);
        }
        //Qualification ends

        //Occupation
        String occupation=logSharedPreferences.getString("USER_OCCUPATION","null");
        spinnerOcc = findViewById(R.id.reg_user_occupation);
        arrayOccu = ArrayAdapter.createFromResource(this, R.array.occupation, android.R.layout.simple_spinner_item);
        arrayOccu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOcc.setAdapter(arrayOccu);
        if (occupation != null) {
            int spinnerPosition = arrayOccu.getPosition(occupation);
            spinnerOcc.setSelection(spinnerPosition);
        }


        //Save Data
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        // Both caches are bypassed so that a newly uploaded picture is fetched again instead of an
        // older cached copy being shown; without a stored USER_DP the text "Null" is appended to
        // the folder path.
        Picasso.get().load(StaticVariables.PROFILE_FOLDER + logSharedPreferences.getString("USER_DP","Null")).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(profile_usr_dp, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    private void saveData() {
        // The dialog is shown before any check runs, so each branch below, and each response path,
        // must dismiss it.
        progress.Dialog(this,"Saving...");
        nameS = uName.getText().toString();
        dobS = uDOB.getText().toString();
        voterid=VoterID.getText().toString();

        Reg_Gender_Button = findViewById(Reg_Gender_R_Group.getCheckedRadioButtonId());
        // no gender selected yet: treat as empty so the form check below reports it
        genderS = Reg_Gender_Button != null ? Reg_Gender_Button.getText().toString() : "";

        // These selected texts are compared below against the exact placeholder wording, so the
        // first entry of each resource array must keep that text.
        bgS = spinnerBg.getSelectedItem().toString();
        msS = spinnerMS.getSelectedItem().toString();
        qualific = spinnerQulaification.getSelectedItem().toString();
        occup = spinnerOcc.getSelectedItem().toString();
        addres=AddressETXT.getText().toString();
        postal=PinETXT.getText().toString();

        // Text fields are checked first and then each spinner in turn; only the first failing
        // check produces a toast. The voter ID is not required.
        if(nameS.equals("")||dobS.equals("")
                ||genderS.equals("")
                ||addres.equals("")
                ||postal.equals(""))
        {
            progress.progressDialog.dismiss();
            Toast.makeText(PersonalProfileActivity.this, "Please Fill All Details", Toast.LENGTH_LONG).show();
        }
        else if(bgS.equals("--Select Blood Group--"))
        {
            progress.progressDialog.dismiss();
            Toast.makeText(PersonalProfileActivity.this, "Please select your Blood Group", Toast.LENGTH_LONG).show();
        }
        else if(msS.equals("--Select Marital Status--"))
        {
            progress.progressDialog.dismiss();
            Toast.makeText(PersonalProfileActivity.this, "Please select your Marital Status", Toast.LENGTH_LONG).show();
        }
        else if(qualific.equals("--Select Qualification--"))
        {
            progress.progressDialog.dismiss();
            Toast.makeText(PersonalProfileActivity.this, "Please select your Qualification", Toast.LENGTH_LONG).show();
        }
        else if(occup.equals("--Select your Occupation--"))
        {
            progress.progressDialog.dismiss();
            Toast.makeText(PersonalProfileActivity.this, "Please Select Your Occupation", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Sent only when every check has passed. The listeners below run on the main thread,
            // which is why they can touch the dialog and show toasts.
            StringRequest stringRequest=new StringRequest(Request.Method.POST, PROFILE_UPDATE_PROFESSIONAL, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        // The reply is encoded twice: the outer object's "response" value is
                        // itself a JSON string that is parsed again. A missing key or a
                        // non-numeric code throws, and the catch below handles it.
                        String JsonResponse = new JSONObject(response).getString("response");
                        JSONObject jsonObject = new JSONObject(JsonResponse);
                        final String code = jsonObject.getString("code");
                        final String message = jsonObject.getString("message");
                        final String result = jsonObject.getString("result");
                        final String per=jsonObject.getString("percentage");

                        Log.e("JSONResponse", ""+JsonResponse);
                        // Code 201 means success. The commit writes the values that getParams
                        // staged in logEditor when the request body was built.
                        if (Integer.parseInt(code)==201) {
                            logEditor.commit();
                            // Waits TIME_OUT (1000 ms) before closing the dialog and leaving for
                            // ProfileActivity.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    progress.progressDialog.dismiss();
                                openMain();
                                }}, TIME_OUT);

                        } else {
                            // Any other code closes the dialog at once and shows the server's
                            // message.
                            progress.progressDialog.dismiss();
                            Toast.makeText(PersonalProfileActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (final Exception e) {
                        // A parsing failure shows the exception text after the same one-second
                        // delay.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                progress.progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();

                            }}, TIME_OUT);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // Covers network and HTTP failures. The toast shows the error text, prefixed
                    // by the field jsonObject's message when that field is set.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progress.progressDialog.dismiss();

                            try {
                                Toast.makeText(getApplicationContext(), (jsonObject != null ? jsonObject.getString("message") : "")+String.valueOf(error), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }}, TIME_OUT);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("mob", logSharedPreferences.getString("USER_MOBILE_NUMBER","Null"));
                    params.put("name", nameS);
                    params.put("gender", genderS);
                    params.put("dob", dobS);
                    params.put("blood_group", bgS);
                    params.put("marital_group", msS);
                    params.put("qualification", qualific);
                    params.put("occupation", occup);
                    params.put("address", addres);
                    params.put("postalcode", postal);
                    params.put("voterid", voterid);

                    logEditor.putString("USER_NAME",nameS);
                    logEditor.putString("USER_GENDER",genderS);
                    logEditor.putString("DD-MM-YYYY",dobS);
                    logEditor.putString("USER_BLOOD_GROUP",bgS);
                    logEditor.putString("USER_MARITAL_STATUS",msS);
                    logEditor.putString("USER_QUALIFICATION",qualific);
                    logEditor.putString("USER_OCCUPATION",occup);
                    logEditor.putString("USER_PIN_CODE",postal);
                    logEditor.putString("USER_MARITAL_STATUS",msS);
                    logEditor.putString("USER_AREA",addres);
                    logEditor.putString("USER_VOTER_ID",voterid);



                    return params;
                }
            };
            mQueue.add(stringRequest);

        }
    }
    /**
     * Opens ProfileActivity and finishes this one, so Back does not return to the form; the slide
     * animation is set after startActivity and finish so it applies to this transition.
     */
    private void openMain() {



        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * Its dialog opens on today's date, and the result goes straight into the activity's static
     * uDOB.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerDialogTheme5 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the device's current date, not the date already in uDOB.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1, and nothing is zero-padded:
            // dayOfMonth 5 with monthOfYear 2 yields "5-3-" followed by the year. This is the same
            // text saveData sends as dob and stores under "DD-MM-YYYY".
            uDOB.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
        }
    }

}
