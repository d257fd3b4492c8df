/*
 * Collects a new member's registration form, checks it on the device and posts it through the
 * shared Volley queue to the register endpoint. Choosing a district posts that district to the
 * constituency endpoint, and the reply rebuilds the constituency spinner's list. Both endpoints
 * reply with JSON whose "response" field is itself a JSON string carrying code, message and
 * result, so each reply is parsed twice. user_register opens a progress dialog before its checks,
 * and each of its exits, a local rejection or a delayed response handler, closes it again.
 */
package com.syridex.teammembers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as click listener for the date field, submit button and login link, and as item
 * listener for both spinners; each handler tells the views apart by id.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener
{

    EditText Reg_User_Name, Reg_Mob_Num, Reg_Pass, Reg_C_Pass,REG_ReferenceNo;
    TextView LoginAleradyMem;
    /**
     * Static so the static DatePickerDialogTheme5 can write the chosen date into it; onCreate
     * rebinds it to the current activity's view.
     */
    static TextView Reg_DOB;
    RadioGroup Reg_Gender_R_Group;
    RadioButton Reg_Gender_Button;
    Button Reg_Sub_Btn;
    /**
     * Opened at the start of each submit; every path that ends a submit closes it through
     * progress.progressDialog.
     */
    Progress progress;

    StaticVariables staticVariables;

    /**
     * These user_* fields are filled by user_register and read by the request's getParams when
     * Volley encodes the body, not when the request is built.
     */
    String user_name = null;
    String user_mobile = null;
    String user_pass = null;
    String user_cpass = null;
    String user_gen = null;
    String user_dob = null;
    String user_RefNo = null;

    private Spinner REG_Spin_AC_Spin;
    private Spinner REG_Spin_Dist_Spin;

    /**
     * Text of the selected spinner entries, sent as varDist and varAC.
     */
    String getUserDistrict = null;
    String getUserAC = null;

    /**
     * Taken once from SingleTon with the application context; both the registration and
     * constituency requests go through it.
     */
    private RequestQueue mQueue;//for volly library
    private JSONObject jsonObject = null;
    ImageView numberVerify;

    /**
     * Created on the first displayAlert and reused; each call overwrites its message and, for the
     * codes it handles, its Ok button.
     */
    private AlertDialog.Builder alertDialogBuilder = null;

    /**
     * Milliseconds every response handler waits through Handler.postDelayed before acting, so the
     * progress dialog stays up at least this long after a reply.
     */
    public static final int TIME_OUT = 1000;

    //Spinner
    private ArrayAdapter<CharSequence> arrayDistrict;
    /**
     * Backing list of the constituency spinner; index 0 is a header label and server names follow
     * it.
     */
    private ArrayList<String> getAC;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Reg_User_Name = findViewById(R.id.reg_edt_name);
        Reg_Mob_Num = findViewById(R.id.reg_edt_mob);
        Reg_Pass = findViewById(R.id.reg_edt_pswd);
        Reg_C_Pass = findViewById(R.id.reg_edt_cnfm_pswd);
        REG_ReferenceNo = findViewById(R.id.reg_ref_no);
        LoginAleradyMem = findViewById(R.id.reg_txt_alreadyMem);
        Reg_Gender_R_Group = findViewById(R.id.radio_gender_group);
        Reg_DOB = findViewById(R.id.reg_dob);
        Reg_Sub_Btn = findViewById(R.id.reg_btn_register);

        Reg_DOB.setOnClickListener(this);
        Reg_Sub_Btn.setOnClickListener(this);
        LoginAleradyMem.setOnClickListener(this);

        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();//For Volly Library

        progress = new Progress();


        REG_Spin_Dist_Spin = findViewById(R.id.reg_lay_spinner_dist_edt);
        REG_Spin_AC_Spin = findViewById(R.id.reg_spinner_ac);


        getAC = new ArrayList<>();

        // District names come from the tamilnadu_District array resource; one of its entries is
        // compared by string in onItemSelected and user_register.
        arrayDistrict = ArrayAdapter.createFromResource(RegisterActivity.this,R.array.tamilnadu_District,android.R.layout.simple_spinner_item);
        arrayDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        REG_Spin_Dist_Spin.setAdapter(arrayDistrict);
        // Android reports a spinner's initial selection once it is laid out, so onItemSelected
        // runs for the district spinner at start-up as well as on user picks.
        REG_Spin_Dist_Spin.setOnItemSelectedListener(this);
        REG_Spin_AC_Spin.setOnItemSelectedListener(this);
        // Kept disabled until a district other than the compared entry is chosen.
        REG_Spin_AC_Spin.setEnabled(false);
        getAC.add("--CONSITUTENCY--");

        ArrayAdapter<String> arrayAdapteract = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item, getAC);

        // Start-up adapter over getAC; it is replaced by a new adapter each time getAC_ARRAY
        // handles a reply.
        REG_Spin_AC_Spin.setAdapter(arrayAdapteract);
        String getMobileNumber = Reg_Mob_Num.getText().toString();
        if(!getMobileNumber.equals(""))
        {
            if(getMobileNumber.length() == 10)
            {
                numberVerify.setImageResource(R.drawable.ic_mobile_verifed);
            }
            else if(getMobileNumber.length() < 10)
            {
                numberVerify.setImageResource(R.drawable.ic_mobile_unverify);
            }
            else
            {
                numberVerify.setImageResource(R.drawable.ic_mobile_unverify);
            }
        }
    }

    /**
     * Matches only ASCII letters and whitespace over the whole string; the '*' lets an empty
     * string pass, which user_register rejects beforehand. For example "abc def" passes while
     * "abc2" or a name in another script fails.
     */
    public static boolean isValid(String str)
    {
        String expression = "^[a-zA-Z\\s]*$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.reg_dob:
                // Shows the birth-date picker through the platform fragment manager, matching
                // android.app.DialogFragment; the picker writes its result straight into Reg_DOB.
                DialogFragment dateFragment = new DatePickerDialogTheme5();
                dateFragment.show(getFragmentManager(),"Theme 5");
                break;
            case R.id.reg_btn_register:
                user_register();
                break;
            case R.id.reg_txt_alreadyMem:
                // finish() removes this screen so back from the login screen does not return to
                // the form.
                Intent regLoginIntent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(regLoginIntent);
                finish();
                break;
        }
    }

    /**
     * Reads every field, then applies checks in a fixed order; the first failure dismisses the
     * progress dialog, gives feedback and returns, and only a form that passes all of them is
     * queued as a POST.
     */
    private void user_register()
    {
        progress.Dialog(RegisterActivity.this, "Please Wait Loading...");
        user_name = Reg_User_Name.getText().toString();
        user_mobile = Reg_Mob_Num.getText().toString();
        user_pass = Reg_Pass.getText().toString();
        user_cpass = Reg_C_Pass.getText().toString();
        user_dob = Reg_DOB.getText().toString();
        getUserDistrict = REG_Spin_Dist_Spin.getSelectedItem().toString();
        getUserAC = REG_Spin_AC_Spin.getSelectedItem().toString();
        user_RefNo = REG_ReferenceNo.getText().toString();

        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById finds no
        // view for it.
        int id = Reg_Gender_R_Group.getCheckedRadioButtonId();
        Reg_Gender_Button = findViewById(id);
        // no gender chosen yet
        user_gen = Reg_Gender_Button != null ? Reg_Gender_Button.getText().toString() : "";

        // The reference number is the one text field allowed to stay empty.
        if (user_name.equals("") || user_mobile.equals("") || user_pass.equals("") || user_cpass.equals("") ||  user_dob.equals("") || user_gen.equals(""))
        {
            progress.progressDialog.dismiss();
            Toast.makeText(RegisterActivity.this, "Please Fill All Fields", Toast.LENGTH_SHORT).show();
            return;
        }

        else
        {
            // A rejected name is left in place with an error marker, whereas rejected mobile and
            // password inputs below are cleared.
            if (isValid(user_name) == false)
            {
                progress.progressDialog.dismiss();
                Reg_User_Name.setEnabled(true);
                Reg_User_Name.setError("Invalid User Name ");
                Toast.makeText(RegisterActivity.this, "Please Enter Valid User Name.Numeric and Special Character Not Supported", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked: exactly 10 characters.
            if(!ValidMobile(user_mobile))
            {
                progress.progressDialog.dismiss();
                Reg_Mob_Num.setText("");
                Reg_Mob_Num.setEnabled(true);
                Reg_Mob_Num.setError("Invalid Mobile Number");
                Toast.makeText(RegisterActivity.this, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each password must be at least 8 characters; the pair is compared only after both
            // pass, and a mismatch clears both.
            if(!ValidPassword(user_pass))
            {
                progress.progressDialog.dismiss();
                Reg_Pass.setText("");
                Toast.makeText(RegisterActivity.this, "Please Enter Valid Password", Toast.LENGTH_SHORT).show();
                return;
            }

            if(!ValidPassword(user_cpass))
            {
                progress.progressDialog.dismiss();
                Reg_C_Pass.setText("");
                Toast.makeText(RegisterActivity.this, "Please Enter Valid Confirm Password", Toast.LENGTH_SHORT).show();
                return;
            }

            if(!(user_pass.equals(user_cpass)))
            {
                progress.progressDialog.dismiss();
                Reg_Pass.setText("");
                Reg_C_Pass.setText("");
                Toast.makeText(RegisterActivity.this, "Password Not Match", Toast.LENGTH_SHORT).show();
                return;
            }

            if(user_dob.equals(""))
            {
                progress.progressDialog.dismiss();
                Reg_DOB.setText("");
                Toast.makeText(RegisterActivity.this, "Choose Your Date Of Birth", Toast.LENGTH_SHORT).show();
                return;
            }

            if(user_gen.equals(""))
            {
                progress.progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, "Select Your Gender", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rejects the district entry that onItemSelected also treats as no choice.
            if(getUserDistrict.equals("District-\u0bae\u0bbe\u0bb5\u0b9f\u0bcd\u0b9f\u0bae\u0bcd"))
            {
                progress.progressDialog.dismiss();
                REG_Spin_Dist_Spin.setEnabled(true);
                Toast.makeText(RegisterActivity.this, "Please select your District", Toast.LENGTH_LONG).show();
                return;
            }
            // Matches the header label that onItemSelected and getAC_ARRAY put at index 0 of
            // getAC.
            if (getUserAC.equals("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--"))
            {
                progress.progressDialog.dismiss();
                REG_Spin_AC_Spin.setEnabled(true);
                Toast.makeText(RegisterActivity.this, "Please select your Consitituency", Toast.LENGTH_LONG).show();
                return;
            }
            else
            {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, StaticVariables.REGISTER_API_FILE,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                try
                                {
                                    // Outer JSON holds a "response" string that is parsed again
                                    // for code, message and result; a missing key or a non-numeric
                                    // code throws and lands in the catch below.
                                    JSONObject outerJ1 = new JSONObject(response);
                                    String OuterResponse = outerJ1.getString("response");
                                    JSONObject innerJsonResponse = new JSONObject(OuterResponse);
                                    final String code = innerJsonResponse.getString("code");
                                    final String message = innerJsonResponse.getString("message");
                                    final String result = innerJsonResponse.getString("result");
                                    if(Integer.parseInt(code) == 200)
                                    {
                                        // Success: after TIME_OUT the form is cleared and the
                                        // login screen opened with FLAG_ACTIVITY_CLEAR_TOP; this
                                        // activity is not finished here.
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                setEmpty();
                                                loginIntent();
                                                progress.progressDialog.dismiss();
                                            }
                                        }, TIME_OUT );
                                    }
                                    else
                                    {
                                        // Any other code shows the server message in displayAlert,
                                        // which adds an Ok button that just closes for 201, 401
                                        // and 406, and then clears the form, so the user retypes
                                        // every field.
                                        new Handler().postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                progress.progressDialog.dismiss();
                                                displayAlert(Integer.parseInt(code),message);
                                                setEmpty();
                                            }
                                        }, TIME_OUT );
                                    }
                                }
                                catch (final Exception e)
                                {
                                    // Parse failures reach the user only as the exception's text
                                    // in a toast.
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            progress.progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                                        }
                                    }, TIME_OUT );
                                }
                            }
                        },
                        new Response.ErrorListener(){
                            @Override
                            public void onErrorResponse(final VolleyError error)
                            {
                                // Network or HTTP errors from Volley also wait TIME_OUT before
                                // closing the dialog and showing the error.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        progress.progressDialog.dismiss();
                                        if (jsonObject == null)
                                        {
                                            Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        try
                                        {
                                            Toast.makeText(getApplicationContext(), jsonObject.getString("message") + String.valueOf(error), Toast.LENGTH_LONG).show();
                                        }
                                        catch (JSONException e)
                                        {
                                        }
                                    }
                                }, TIME_OUT);
                            }
                        }

                ){
                    // Form keys expected by the register script; the confirmation password is only
                    // compared locally and never sent, and varRef may be an empty string.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", user_name);
                        params.put("mobile", user_mobile);
                        params.put("password",  user_pass);
                        params.put("gender", user_gen);
                        params.put("dob", user_dob);
                        params.put("varRef", user_RefNo);
                        params.put("varDist", getUserDistrict);
                        params.put("varAC", getUserAC);

                        return params;
                    }
                };
                // Volley delivers the listeners on the main thread, which is why plain new
                // Handler() calls inside them post to the UI thread.
                mQueue.add(stringRequest);
            }
        }
    }

    //Spinner district
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the district spinner is handled; constituency selections are read later in
        // user_register.
        switch (parent.getId()) {
            case R.id.reg_lay_spinner_dist_edt:
                String CurrentDist = REG_Spin_Dist_Spin.getSelectedItem().toString();
                // For the compared entry the constituency spinner is disabled but keeps whatever
                // list it last showed.
                if (CurrentDist.equals("District-\u0bae\u0bbe\u0bb5\u0b9f\u0bcd\u0b9f\u0bae\u0bcd")) {
                    REG_Spin_AC_Spin.setEnabled(false);
                } else {
                    // The list is reset to the header before the fetch; the spinner gets a fresh
                    // adapter only when getAC_ARRAY runs on the reply.
                    getAC.clear();
                    getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
                    getACArray(CurrentDist);
                    REG_Spin_AC_Spin.setEnabled(true);
                    String text = " Selected: " + parent.getSelectedItem().toString();
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Posts the district name as "dist" and expects the same double-wrapped reply, with result
     * holding a JSON array string that is handed to getAC_ARRAY. A JSON failure is only printed,
     * so the spinner keeps just the header entry.
     */
    private void getACArray(final String getDist)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, StaticVariables.AC_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject OuterObj = new JSONObject(response); //getting main object
                            String BackAnd = OuterObj.getString("response"); //getting Response Tag
                            Log.e("JSONResponse", "" + BackAnd);
                            JSONObject innerWardResJSONObject = new JSONObject(BackAnd); //Inner Start `{~` (Inner Curly Brackets)
                            String code = innerWardResJSONObject.getString("code"); //Inner Code Response Tag
                            String message = innerWardResJSONObject.getString("message");//Inner Message Response Tag
                            String result = innerWardResJSONObject.getString("result");//Inner Result Response Tag
                            JSONArray jarry = new JSONArray(result);

                            getAC_ARRAY(jarry);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dist", getDist);

                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Rebuilds getAC as the header followed by each element's varAcName; an element that is not an
     * object or lacks the key is skipped and the loop continues. Example:
     * [{"varAcName":"A"},{},{"varAcName":"B"}] yields header, A, B. The new adapter resets the
     * spinner to position 0, the header.
     */
    private void getAC_ARRAY(JSONArray jsonArray)
    {
        getAC.clear();
        getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
        //Traversing through all the items in the json array
        for(int i=0;i<jsonArray.length();i++)
        {
            //Getting json object
            JSONObject json = null;
            try
            {
                json = jsonArray.getJSONObject(i);
                getAC.add(json.getString("varAcName"));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> arrayAdapteract = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_dropdown_item,getAC);

        REG_Spin_AC_Spin.setAdapter(arrayAdapteract);
    }

    //validation for Password
    private boolean ValidPassword(String Password)
    {
        // For example "abcdefg" (7 characters) is rejected and "abcdefgh" (8) accepted; the
        // content is not checked.
        if (Password != null && Password.length() >= 8 )
            return true;
        return false;
    }

    //validation for Mobile Number
    private boolean ValidMobile(String Phone_Number)
    {
        // null gives false; any string of exactly 10 characters gives true.
        if(Phone_Number != null && Phone_Number.length() == 10)
            return true;
        return false;
    }

    //Display Alert Message
    public void displayAlert(int code,String message)
    {
        if (alertDialogBuilder == null)
        {
            alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
        }
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);

        if(code == 200)
        {
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    setEmpty();
                    dialog.dismiss();
                    Intent homeIntent = new Intent(RegisterActivity.this,LoginActivity.class);
                    startActivity(homeIntent);
                    finish();
                }
            });
        }
        else if(code == 201)
        {
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
        else if(code == 401)
        {
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }
        else if(code == 406)
        {
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //Login Intent Function
    private void loginIntent()
    {
        // CLEAR_TOP drops any activities above an existing LoginActivity in the task; the slide
        // animation matches onBackPressed.
        Intent registerIntent = new Intent(RegisterActivity.this,LoginActivity.class);
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(registerIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //Set Edit Text Empty
    private void setEmpty()
    {
        // Clears only the text fields; the gender choice and both spinners keep their selections.
        Reg_User_Name.setText("");
        Reg_Mob_Num.setText("");
        Reg_Pass.setText("");
        Reg_C_Pass.setText("");
        Reg_DOB.setText("");
        REG_ReferenceNo.setText("");
    }

    //Back press returns to login
    @Override
    public void onBackPressed()
    {
        // Back always opens the login screen and finishes this one instead of the default back
        // behavior.
        Intent back_intent = new Intent(this, LoginActivity.class);
        startActivity(back_intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Static nested fragment so the framework can recreate it without an activity instance; it
     * opens a date picker and reports back through onDateSet.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerDialogTheme5 extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based and is passed through unchanged; the picker starts 18
            // years before today, e.g. on 5 March of year Y it shows 5 March Y-18.
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year-18, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // month is zero-based, hence +1; parts are not zero-padded, so 7 April 2000 becomes
            // "7-4-2000", the string sent as dob.
            Reg_DOB.setText(day + "-" + (month+1) + "-" + year);
        }
    }
}
