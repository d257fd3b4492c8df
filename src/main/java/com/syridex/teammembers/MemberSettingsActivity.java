/*
 * Settings screen built from the settings preference XML, with two entries that do something:
 * "change" opens a password-change dialog and "help_care" opens the phone dialer. The change
 * button checks the new and confirm fields locally. If they pass, it POSTs the current and new
 * passwords with the stored mobile number and shows the server's message. A progress dialog
 * appears on every tap, and each branch is responsible for dismissing it. Server outcomes are
 * shown only after TIME_OUT, and the Up button goes back to MainActivity.
 */
package com.syridex.teammembers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSettingsActivity extends AppCompatPreferenceActivity  {
    Context mContext;
    private Session session;
    SharedPreferences sharedPreference;
    SharedPreferences.Editor editor;
    private RequestQueue mQueue;
    StaticVariables staticVariables=new StaticVariables();
    private String CHANGE_PASSWORD_URL=StaticVariables.CHANGE_PASSWORD_API_FILE;
    /**
     * Delay in milliseconds before any server outcome is shown, so the progress dialog stays up
     * for at least 3 seconds after the reply.
     */
    private static final int TIME_OUT = 3000;
    /**
     * Shared progress helper; its progressDialog field is created by Dialog() and dismissed in
     * each branch of the change flow.
     */
    Progress progress;
    AlertDialog.Builder dialogBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        addPreferencesFromResource(R.xml.settings);
        session = new Session(getApplicationContext());
        mContext=this;
        // Opens the same "logPref" file that MainActivity reads, so "USER_MOBILE_NUMBER" written
        // at login is available here.
        sharedPreference = getApplicationContext().getSharedPreferences("logPref", Context.MODE_MULTI_PROCESS);
        editor = sharedPreference.edit();
        progress=new Progress();
        dialogBuilder=new AlertDialog.Builder(this);

        // The keys "change" and "help_care" must match the settings XML; findPreference returns
        // null for an unknown key, and the next line would then throw.
        final Preference changePassword = getPreferenceManager().findPreference("change");
        changePassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public boolean onPreferenceClick(Preference preference) {
                ChangePassword();
                // Returning false leaves the click unconsumed, so the preference's own default
                // click handling still runs after the dialog opens.
                return false;
            }
        });

        final Preference helpPref = getPreferenceManager().findPreference("help_care");
        helpPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public boolean onPreferenceClick(Preference preference) {
                helpcare();
                return false;
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. The
     * settings screen then closes.
     */
    private void helpcare(){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 555 555 0100", null));
        startActivity(intent);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow starts MainActivity with a "viewpager_position" extra of 4 and closes this
        // screen; super still runs afterwards.
        if (id == android.R.id.home) {
            Intent intent=new Intent(mContext,MainActivity.class);
            intent.putExtra("viewpager_position",4);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void ChangePassword() {
        final Dialog dialog = new Dialog(this);
        // The dialog cannot be closed with Back or by tapping outside; only the close button or a
        // parsed server reply dismisses it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_password);
        final EditText edtcurrentpassword = dialog.findViewById(R.id.edt_current_password);
        final EditText edtnewpassword = dialog.findViewById(R.id.edt_new_password);
        final EditText edtconfirmpassword = dialog.findViewById(R.id.edt_confirm_password);
        ImageButton dlgclose = dialog.findViewById(R.id.dlg_dismiss);
        TextView chnagedlgbtn = dialog.findViewById(R.id.change_dlg_btn);

        dlgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        chnagedlgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog opens before validation, so every failing check below must
                // dismiss it itself.
                progress.Dialog(MemberSettingsActivity.this,"Authenticating...");
                final String getCurrentPassword = edtcurrentpassword.getText().toString();
                final String getPassword = edtnewpassword.getText().toString();
                final String confirmPassword = edtconfirmpassword.getText().toString();
                // Falls back to the literal "Null" when no mobile number is stored.
                final String MobNumber = sharedPreference.getString("USER_MOBILE_NUMBER", "Null");

                // Checks run in order and the first failure wins. New "abcdefgh" with confirm
                // "abcdefgx" passes both length checks and fails the equality check.
                if (!isValidPassword(getPassword)) {
                    progress.progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Password must have 8 Characters",Toast.LENGTH_LONG).show();
                } else if (!isValidPassword(confirmPassword)) {
                    progress.progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Confirm Password must have 8 Characters", Toast.LENGTH_LONG).show();
                } else if (!getPassword.equals(confirmPassword)) {
                    progress.progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Password and Confirm Password are not same", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard of the focused field before the request is sent.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // The queue is fetched only when a request is about to be sent.
                    mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, CHANGE_PASSWORD_URL, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String responseCall) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseCall);
                                        String responseMsg = jsonObject.getString("response");
                                        JSONObject responseobj = new JSONObject(responseMsg);
                                        String responseCode = responseobj.getString("code");
                                        final String responseMsgs = responseobj.getString("message");
                                        String result = responseobj.getString("result");
                                        // After 3000 ms this closes both the change dialog and the
                                        // progress dialog and shows the server's "message"; code
                                        // and result are read but do not change this path.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run()

                                            {
                                                dialog.dismiss();
                                                progress.progressDialog.dismiss();
                                                Toast.makeText(getApplicationContext(),  " " + responseMsgs, Toast.LENGTH_LONG).show();
                                            }
                                        }, TIME_OUT);
                                    } catch (JSONException e) {

                                        // On a malformed reply only the progress dialog closes, so
                                        // the change dialog stays open with its fields filled, and
                                        // the exception text is shown.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run()

                                            {
                                                progress.progressDialog.dismiss();
                                                Toast.makeText(mContext, String.valueOf(e), Toast.LENGTH_LONG).show();
                                            }
                                        }, TIME_OUT);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    // On a network or server error the change dialog also stays
                                    // open, and the Volley error text is shown after the same
                                    // delay.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run()

                                        {
                                            progress.progressDialog.dismiss();
                                            Toast.makeText(mContext, String.valueOf(error), Toast.LENGTH_LONG).show();
                                        }
                                    }, TIME_OUT);

                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("currentPassword", getCurrentPassword);
                            params.put("newPassword", getPassword);
                            params.put("mobile", MobNumber);
                            return params;
                        }
                    };
                    mQueue.add(stringRequest);
                }
            }
        });
        dialog.show();
    }

    /**
     * True only for a non-null string of 8 or more characters: "abc12345" (8) passes, while
     * "abc1234" (7) and an empty field (0) fail.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() >= 8) {
            return true;
        }
        return false;
    }

    /**
     * Shows the Up arrow that onOptionsItemSelected handles as android.R.id.home; it does nothing
     * when the activity has no action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
