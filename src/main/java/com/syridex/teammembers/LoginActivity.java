/*
 * Signs a member in against a remote login endpoint, and also offers registration, password
 * recovery by email and an exit prompt. A login tap checks the mobile number and password locally
 * and posts them through the shared Volley queue. On a 200 code it copies the returned profile
 * into the "logPref" preferences, marks the Session logged in and opens MainActivity. Forgot
 * password follows the same request pattern from a dialog that takes only an email. Each network
 * outcome waits TIME_OUT milliseconds on a Handler before it dismisses the progress dialog and
 * reports, and a session that is already logged in skips this screen from onCreate.
 */
package com.syridex.teammembers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;
    private EditText eTxtMobNumber, eTxtPassword;
    private Button btnLogin;
    /**
     * Copies of the two inputs taken in logCheck. getParams reads them later, when Volley builds
     * the request body, so they always hold the values from the latest login tap.
     */
    String mobNum, pswd;
    Progress progress;
    private TextView txtViewNewUser, txtViewForgotPassword;
    /**
     * Delay in milliseconds added to every network callback before the progress dialog closes and
     * the result shows, so a reply that arrives at once is still reported three seconds later.
     */
    public static final int TIME_OUT = 3000;
    private RequestQueue mQueue;
    /**
     * One builder is shared by every displayAlert call, so each call overwrites the message and
     * button left by the previous one.
     */
    AlertDialog.Builder dialogBuilder;
    StaticVariables staticVariables;
    /**
     * Private "logPref" store that receives the profile fields after a successful login; logEditor
     * is the single editor that writes and commits them.
     */
    SharedPreferences logSharedPreferences;
    SharedPreferences.Editor logEditor;
    Session session;
    Intent logIntent;

    /**
     * Endpoint constants read from StaticVariables once, when the activity is constructed; both
     * requests post form parameters to these.
     */
    private String LOGIN_URL = StaticVariables.LOGIN_API_FILE;
    private String FORGOT_PASSWORD_URL = StaticVariables.FORGOT_PASSWORD_API_FILE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        staticVariables = new StaticVariables();
        // The editor is created once here and reused by every login response, so it must exist
        // before any request can complete.
        logSharedPreferences = getSharedPreferences("logPref", Context.MODE_PRIVATE);
        logEditor = logSharedPreferences.edit();
        session = new Session(this);

        progress = new Progress();
        eTxtMobNumber = findViewById(R.id.et_mobile);
        eTxtPassword = findViewById(R.id.et_pass);
        btnLogin = findViewById(R.id.bLogin);
        txtViewNewUser = findViewById(R.id.txt_view_new_user);
        txtViewForgotPassword = findViewById(R.id.log_txt_view_forgot);
        dialogBuilder = new AlertDialog.Builder(mContext);

        txtViewNewUser.setOnClickListener(this);
        txtViewForgotPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // Sets "firstTime" to true in the default preferences on the first creation; on later
        // launches the stored true skips the write.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstBoot = settings.getBoolean("firstTime", false);
        if (!firstBoot) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
        }
        // Runs after the layout and listeners are set up, so a returning user passes straight to
        // MainActivity and this activity finishes at once.
        if (session.loggedIn()) {
            openMain();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bLogin:
                logCheck();
                break;
            case R.id.txt_view_new_user:
                // Login finishes here so that back from registration does not return to it; the
                // slide animation is applied after finish.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.log_txt_view_forgot:
                forgotPassword();
                break;
        }
    }

    /**
     * Builds a non-cancellable dialog each time it is called. Only the dismiss button or a
     * successful server reply closes it, and failures leave it open so the user can retry.
     */
    private void forgotPassword() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forget_password);
        final EditText editTextEmail = dialog.findViewById(R.id.reg_mobile_number);
        TextView changePassword = dialog.findViewById(R.id.change_password);
        ImageButton imgBtnDismiss = dialog.findViewById(R.id.dlg_img_dismiss);

        imgBtnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the progress dialog before validation, so every branch below must dismiss
                // progress.progressDialog itself.
                progress.Dialog(mContext, "Authenticating...");
                final String getEmail = editTextEmail.getText().toString();
                // For example, "a@b" fails because the pattern needs a final dot label of at least
                // two letters, so no request is sent.
                if (!isValidEmail(getEmail)) {
                    progress.progressDialog.dismiss();
                    Toast.makeText(mContext, "Enter Valid Email", Toast.LENGTH_LONG).show();
                } else {
                    // Hide Keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the view that currently holds focus before the
                    // request is queued.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, FORGOT_PASSWORD_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Expects an outer object whose "response" value is itself
                                        // JSON holding "code", "message" and "result". getString
                                        // returns a nested object as text, so the second parse
                                        // works whether the server sends a string or an object. A
                                        // missing key throws and reaches the catch below.
                                        JSONObject jsonObject = new JSONObject(response);
                                        String result = jsonObject.getString("response");
                                        JSONObject jsonObject1 = new JSONObject(result);
                                        jsonObject1.getString("code");
                                        final String message = jsonObject1.getString("message");
                                        jsonObject1.getString("result");

                                        // Only this success path closes the forgot-password
                                        // dialog, after the fixed delay, and shows the server
                                        // message whatever its code.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                progress.progressDialog.dismiss();
                                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                            }
                                        }, TIME_OUT);

                                    } catch (final JSONException e) {
                                        // A malformed reply keeps the email dialog open and shows
                                        // the exception text instead of a server message.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.progressDialog.dismiss();
                                                Toast.makeText(mContext, String.valueOf(e), Toast.LENGTH_LONG).show();
                                            }
                                        }, TIME_OUT);

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    // Transport or HTTP failures from Volley take this path, and
                                    // the email dialog stays open.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.progressDialog.dismiss();
                                            Toast.makeText(mContext, String.valueOf(error), Toast.LENGTH_LONG).show();
                                        }
                                    }, TIME_OUT);
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley sends these entries as a form-encoded POST body with a single
                            // "email" field.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("email", getEmail);
                            return map;
                        }
                    };
                    mQueue.add(stringRequest);
                }
            }
        });
        dialog.show();
    }

    /**
     * Validates locally, then posts the credentials. Every branch ends by dismissing the progress
     * dialog opened on the first line, directly or after TIME_OUT.
     */
    private void logCheck() {
        progress.Dialog(mContext, "Authenticating...");
        mobNum = eTxtMobNumber.getText().toString();
        pswd = eTxtPassword.getText().toString();
        // Only the case where both fields are empty gets the toast. With an empty mobile and a
        // filled password, the next check fails on length 0 and marks the mobile field instead.
        if (mobNum.equals("") && pswd.equals("")) {
            progress.progressDialog.dismiss();
            Toast.makeText(mContext, "Enter Credentials", Toast.LENGTH_LONG).show();
        } else if (!isValidMobile(mobNum)) {
            progress.progressDialog.dismiss();
            eTxtMobNumber.setError("Enter valid mobile number");
        } else if (!isValidPassword(pswd)) {
            progress.progressDialog.dismiss();
            eTxtPassword.setError("Invalid Password");
        } else {
            // Hide Keyboard
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            // Uses the application context so the shared queue does not hold on to this activity.
            mQueue = SingleTon.getInstance(mContext.getApplicationContext()).getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Same nested envelope as the forgot-password reply.
                                // Integer.parseInt on a non-numeric code throws
                                // NumberFormatException, which the broad catch below also handles.
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getString("response");
                                JSONObject jsonObject1 = new JSONObject(result);
                                final String code = jsonObject1.getString("code");
                                final String message = jsonObject1.getString("message");
                                String userJson = jsonObject1.getString("result");
                                if (Integer.parseInt(code) == 200) {
                                    // Every key read below must be present. A single missing key,
                                    // or an "IntPercentage" that is not numeric for getInt, throws
                                    // before anything is written, so the login then fails with a
                                    // toast and no preferences change.
                                    JSONObject userObject = new JSONObject(userJson);
                                    String intVoter_Id = userObject.getString("intVoter_Id");
                                    final String member_id = userObject.getString("member_id");
                                    String userImage = userObject.getString("userImage");
                                    userObject.getString("varAadharnumber");
                                    final String Name = userObject.getString("varName");
                                    final String Mobile = userObject.getString("varMobile");
                                    String varReference_num = userObject.getString("varReference_num");
                                    final String varAc = userObject.getString("varAc");
                                    String varWard_num = userObject.getString("intWard_num");
                                    String varSub_dist = userObject.getString("varSub_dist");
                                    final String Dist = userObject.getString("varDist");
                                    String area = userObject.getString("varArea");
                                    final String Gender = userObject.getString("varGender");
                                    String pin = userObject.getString("intPincode");
                                    String reg_date = userObject.getString("dteReg_date");
                                    String member = userObject.getString("varMember");
                                    String referd_by = userObject.getString("varRefered_by");
                                    String age = userObject.getString("varAge");
                                    String profession = userObject.getString("varOccupation");
                                    String blood_group = userObject.getString("varBlood_group");
                                    String maritial = userObject.getString("varMarital_status");
                                    String qualification = userObject.getString("varQualification");
                                    String state = userObject.getString("varState");
                                    String dob = userObject.getString("varDOB");
                                    userObject.getString("varPositionCode");
                                    userObject.getString("varDistCode");
                                    userObject.getString("varConsttuencyCode");
                                    userObject.getString("intRegisterId");
                                    String Email = userObject.getString("varEmail");
                                    userObject.getString("varChat_name");
                                    userObject.getString("level");
                                    userObject.getString("IntPercentage");
                                    userObject.getInt("IntPercentage");

                                    // Comma-joined summary in a fixed order: member id, mobile,
                                    // name, AC, district, gender, for example
                                    // "17,<mobile>,<name>,<ac>,<dist>,<gender>".
                                    final String UserJsonDetail = member_id + "," + Mobile + "," + Name +
                                            "," + varAc + "," + Dist + "," + Gender;

                                    // The date of birth is stored under the key "DD-MM-YYYY" and
                                    // the email under "EMAIL"; readers elsewhere must use these
                                    // exact key strings.
                                    logEditor.putString("KEY_USER_JSON_DETAIL", UserJsonDetail);
                                    logEditor.putString("USER_MEMBER_ID", member_id);
                                    logEditor.putString("USER_DP", userImage);
                                    logEditor.putString("USER_NAME", Name);
                                    logEditor.putString("USER_MOBILE_NUMBER", Mobile);
                                    logEditor.putString("USER_REFERENCE_NO", varReference_num);
                                    logEditor.putString("USER_AC", varAc);
                                    logEditor.putString("USER_WARD_NO", varWard_num);
                                    logEditor.putString("USER_SUB_DIST", varSub_dist);
                                    logEditor.putString("USER_DIST", Dist);
                                    logEditor.putString("USER_AREA", area);
                                    logEditor.putString("USER_GENDER", Gender);
                                    logEditor.putString("USER_PIN_CODE", pin);
                                    logEditor.putString("USER_REGISTRATION_DATE", reg_date);
                                    logEditor.putString("USER_MEMBER_POSITION", member);
                                    logEditor.putString("USER_REFERD_BY", referd_by);
                                    logEditor.putString("USER_AGE", age);
                                    logEditor.putString("EMAIL", Email);
                                    logEditor.putString("USER_VOTER_ID", intVoter_Id);
                                    logEditor.putString("USER_OCCUPATION", profession);
                                    logEditor.putString("USER_BLOOD_GROUP", blood_group);
                                    logEditor.putString("USER_MARITAL_STATUS", maritial);
                                    logEditor.putString("USER_QUALIFICATION", qualification);
                                    logEditor.putString("STATE", state);
                                    logEditor.putString("DD-MM-YYYY", dob);
                                    // commit writes synchronously, so the profile is on disk
                                    // before MainActivity opens after the delay.
                                    logEditor.commit();

                                    // Navigation waits TIME_OUT. The Handler is created on the
                                    // main thread where Volley delivers responses, so the runnable
                                    // runs on the UI thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.progressDialog.dismiss();
                                            openMain();
                                        }
                                    }, TIME_OUT);
                                } else {
                                    // A non-200 code shows the server message in a blocking alert
                                    // and leaves the user on this screen; parseInt runs again here
                                    // on the same string that already parsed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.progressDialog.dismiss();
                                            displayAlert(Integer.parseInt(code), message);
                                        }
                                    }, TIME_OUT);
                                }
                            } catch (final Exception e) {
                                // Catches JSON, number-format and any other runtime error raised
                                // while the reply is handled, and shows the exception text as a
                                // toast.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                                    }
                                }, TIME_OUT);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            // Network or HTTP failures never reach onResponse; they are reported
                            // here after the same delay, and the session stays logged out.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_LONG).show();
                                }
                            }, TIME_OUT);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Read when Volley builds the body, so this uses the mobNum and pswd fields as
                    // they stand at send time.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", mobNum);
                    map.put("password", pswd);
                    return map;
                }
            };
            mQueue.add(stringRequest);
        }
    }

    private boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Every code sets the message and an Ok button. The dialog cannot be cancelled with back or
     * an outside tap.
     */
    public void displayAlert(int code, String message) {
        dialogBuilder.setCancelable(false);
        // Code 401 falls through to default, so every code produces the same single Ok dialog, and
        // the button replaces any listener left on the shared builder.
        switch (code) {
            case 401:
            default:
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                break;
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Marks the session before starting MainActivity at pager position 0, then finishes so that
     * back from the main screen does not return to login. It is also reached from onCreate when
     * the session is already logged in.
     */
    public void openMain() {
        session.setLoggedIn(true);
        logIntent = new Intent(mContext, MainActivity.class);
        logIntent.putExtra("viewpager_position", 0);
        startActivity(logIntent);
        finish();
    }

    /**
     * Checks length only: "abc12345" (8 characters) passes, a 7-character string fails, and null
     * returns false.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() >= 8) {
            return true;
        }
        return false;
    }

    /**
     * Accepts exactly 10 characters of any kind; digits are not checked, so "12345abcde" passes
     * and an 11-digit number fails.
     */
    private boolean isValidMobile(String phone) {
        if (phone != null && phone.length() == 10) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation. Yes finishes this activity with
        // the slide animation, and No only closes the prompt.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        final String message = "Do you want to exit application?";
        builder.setMessage(message)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
