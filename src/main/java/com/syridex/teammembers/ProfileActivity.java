/*
 * Shows the signed-in member's profile from values stored in the "logPref" shared preferences,
 * loads their picture from the server, and lets them replace it. Tapping the picture changer opens
 * the image cropper, and onActivityResult takes the cropped image, shows it at once and posts it
 * as Base64 JPEG text to DP_URL through the Volley queue. The server reply is parsed into a code
 * and message, and after TIME_OUT milliseconds the progress dialog is closed and displayAlert
 * shows the message. Two edit icons open separate activities for personal and location details,
 * and this screen only reads the stored values.
 */
package com.syridex.teammembers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    StaticVariables staticVariables;
    SharedPreferences logSharedPreferences;
    SharedPreferences.Editor editor;
    TextView profile_member_id,profile_member_dob,profile_member_gender,profile_member_bg,profile_member_ms,
            profile_member_age,profile_user_mobile,profile_member_vid,profile_area,profile_constituency,profile_sub_dist,
            profile_dist,profile_state,profile_pincode,profile_ward_no,title,profile_user_occupation,profile_user_qualification;
    ImageView profile_dp_changer,profile_personal_details_editor,profile_voter_details_editor;
    CircleImageView profile_usr_dp;
    /**
     * Endpoint that receives the cropped picture upload as a form POST.
     */
    private String DP_URL = StaticVariables.DP_CHANGER_API_FILE;
    Progress progress;
    TextView profile_user_email,REG_Dist;
    private AlertDialog.Builder dialogBuilder;
    RequestQueue mQueue;
    private String AC_URL = StaticVariables.AC_URL;
    private String  WV_URL = StaticVariables.WV_URL;
    private String ZT_URL = StaticVariables.ZT_URL;
    private String ZTU_URL = StaticVariables.ZTU_URL;
    private static final int CAM_REQUEST = 1;
    /**
     * Milliseconds to wait after a reply before closing the progress dialog and showing the
     * result, so the dialog stays up at least this long after the server answers.
     */
    public static final int TIME_OUT = 1000;

    /**
     * Request code matched in onRequestPermissionsResult to spot a refused permission.
     */
    public static final int REQUEST_PERMISSION_CODE = 10;
    Uri resultUri = null;
    /**
     * Holds the decoded crop between onActivityResult and getParams, because Volley builds the
     * request body later, when the queued request runs, and getParams reads this field at that
     * time.
     */
    private Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        staticVariables = new StaticVariables();
        // Every value shown on this screen is read from this preferences file, filled elsewhere.
        logSharedPreferences = getSharedPreferences("logPref",MODE_PRIVATE);
        editor = logSharedPreferences.edit();
        // The same queue carries the picture upload, fetched with the application context rather
        // than the activity.
        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
        dialogBuilder = new AlertDialog.Builder(this);
        progress = new Progress();
        profile_usr_dp = findViewById(R.id.user_profile_img);
        profile_dp_changer = findViewById(R.id.profile_user_dp_changer);
        profile_member_id = findViewById(R.id.profile_user_member_id);
        profile_member_dob = findViewById(R.id.profile_user_dob);
        profile_member_gender = findViewById(R.id.profile_user_gender);
        profile_member_bg = findViewById(R.id.profile_user_bg);
        profile_member_age = findViewById(R.id.profile_user_age);
        profile_user_mobile = findViewById(R.id.profile_user_mobile);
        profile_member_ms = findViewById(R.id.profile_user_marital_status);
        profile_member_age= findViewById(R.id.profile_user_age);
        profile_member_vid = findViewById(R.id.profile_user_voter_id);
        profile_ward_no = findViewById(R.id.profile_user_ward_no);
        profile_area = findViewById(R.id.profile_user_area);
        profile_constituency = findViewById(R.id.profile_user_constituency);
        profile_sub_dist = findViewById(R.id.profile_user_sub_dist);
        profile_dist = findViewById(R.id.profile_user_dis);
        profile_state = findViewById(R.id.profile_user_state);
        profile_pincode = findViewById(R.id.profile_user_pincode);
        title = findViewById(R.id.profile_about_details);
        profile_user_qualification = findViewById(R.id.profile_user_qualification);
        profile_user_occupation = findViewById(R.id.profile_user_occupation);
        // The about-details icon opens PersonalProfileActivity, while the icon found under the
        // personal-details id opens ProfileLocationActivity.
        profile_personal_details_editor = findViewById(R.id.profile_about_details_edit);
        profile_voter_details_editor = findViewById(R.id.profile_personal_details_edit);

        // Starts the cropper, whose result comes back to onActivityResult.
        profile_dp_changer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntents();
            }
        });
        profile_personal_details_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this,PersonalProfileActivity.class);
                startActivity(intent);
            }
        });
        profile_voter_details_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this,ProfileLocationActivity.class);
                startActivity(intent);
            }
        });
        // Each missing key falls back to the literal text "Null", so an absent value shows as the
        // word Null rather than an empty field; the birth date is stored under the key
        // "DD-MM-YYYY".
        profile_member_id.setText(logSharedPreferences.getString("USER_MEMBER_ID","Null"));
        profile_member_dob.setText(logSharedPreferences.getString("DD-MM-YYYY","Null"));
        profile_member_gender.setText(logSharedPreferences.getString("USER_GENDER","Null"));
        profile_member_bg.setText(logSharedPreferences.getString("USER_BLOOD_GROUP","Null"));
        profile_member_ms.setText(logSharedPreferences.getString("USER_MARITAL_STATUS","Null"));
        profile_member_age.setText(logSharedPreferences.getString("USER_AGE","Null"));
        profile_member_vid.setText(logSharedPreferences.getString("USER_VOTER_ID", "Null"));
        profile_ward_no.setText(logSharedPreferences.getString("USER_WARD_NO","Null"));
        profile_area.setText(logSharedPreferences.getString("USER_AREA","Null"));
        profile_constituency.setText(logSharedPreferences.getString("USER_AC","Null"));
        profile_sub_dist.setText(logSharedPreferences.getString("USER_SUB_DIST","Null"));
        profile_dist.setText(logSharedPreferences.getString("USER_DIST","Null"));
        profile_state.setText(logSharedPreferences.getString("STATE","Null"));
        profile_pincode.setText(logSharedPreferences.getString("USER_PIN_CODE","Null"));
        profile_user_qualification.setText(logSharedPreferences.getString("USER_QUALIFICATION", "Null"));
        profile_user_occupation.setText(logSharedPreferences.getString("USER_OCCUPATION", "Null"));
        // With no stored name the heading reads "About Null,".
        title.setText("About "+logSharedPreferences.getString("USER_NAME", "Null")+",");
        profile_user_mobile.setText(logSharedPreferences.getString("USER_MOBILE_NUMBER","Null"));

        // The URL is PROFILE_FOLDER followed by the stored file name, and both Picasso caches are
        // bypassed so a newly uploaded picture saved under the same name is fetched again instead
        // of served stale; the empty callbacks leave the view as it is on failure.
        Picasso.get()
                .load(StaticVariables.PROFILE_FOLDER + logSharedPreferences.getString("USER_DP","Null"))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(profile_usr_dp, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    public void onError() {

                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop with data is handled; a cancelled crop or any other request code
        // does nothing and shows no progress.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Shown before decoding and closed only by the delayed runnables in the response or
            // error paths below.
            progress.Dialog(ProfileActivity.this, "Loading...");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            resultUri = result.getUri();
            try {
                // Decodes the cropped file from its content URI and shows it before the upload
                // finishes.
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),resultUri);
                profile_usr_dp.setImageBitmap(bitmap);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, DP_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The reply is a JSON object whose "response" value is parsed
                                    // again as JSON to get code and message, e.g. a response value
                                    // holding code "200" and a message.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String responseText = jsonObject.getString("response");
                                    JSONObject obj = new JSONObject(responseText);
                                    // Declared final so the delayed runnable can read them.
                                    final String code = obj.getString("code");
                                    final String message = obj.getString("message");

                                    Log.e("", "" + message);

                                    // Volley delivers replies on the main thread, so this Handler
                                    // posts back to it; the dialog closes one second later and the
                                    // alert appears.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.progressDialog.dismiss();
                                            // The code string is turned into an int to pick the
                                            // alert branch.
                                            displayAlert(Integer.parseInt(code), message);
                                        }
                                    }, TIME_OUT);

                                } catch (final Exception e) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.progressDialog.dismiss();
                                            Toast.makeText(ProfileActivity.this,String.valueOf(e),Toast.LENGTH_LONG).show();
                                        }
                                    }, TIME_OUT);

                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.progressDialog.dismiss();
                                        Toast.makeText(ProfileActivity.this,String.valueOf(error),Toast.LENGTH_LONG).show();
                                    }
                                }, TIME_OUT);

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        String imageName = logSharedPreferences.getString("USER_MOBILE_NUMBER", "Null");
                        // A stored mobile of 12345 gives "dp_12345.jpg"; with none stored the name
                        // becomes "dp_Null.jpg".
                        String dpImageName = "dp_" + imageName + ".jpg";

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mob", logSharedPreferences.getString("USER_MOBILE_NUMBER", "Null"));
                        // The whole compressed picture travels as a Base64 string in an ordinary
                        // form field.
                        params.put("dp", imageToString(bitmap));
                        Log.e("dp","dp");
                        params.put("dp_name", dpImageName);
                        Log.e("dp_name",""+dpImageName);
                        params.put("keyword","user");
                        Log.e("user","user");
                        return params;
                    }
                };
                mQueue.add(stringRequest);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a refusal, the same as an explicit denial; a grant does
        // nothing further here.
        if (requestCode == REQUEST_PERMISSION_CODE && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(ProfileActivity.this, "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the single builder field, so each call replaces the message and button set by the one
     * before. Every branch for 200, 201, 401, 406 and any other code ends the same way, with an Ok
     * button that only dismisses, and the dialog can't be cancelled by back or outside taps, so
     * the user must press Ok.
     */
    public void displayAlert(int code, String message) {
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        if (code == 200) {

            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                }
            });
        } else if (code == 406) {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                }
            });

        } else if (code == 401) {

            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        } else if (code == 201) {

            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                }
            });
        } else {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG quality 10 on the 0 to 100 scale makes the upload much smaller at a visible loss of
        // detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG,10,outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the server receives multi-line
        // text.
        return Base64.encodeToString(imageBytes,Base64.DEFAULT);

    }

    /**
     * Passing null leaves the image source to the cropper library, and the cropped result returns
     * to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void cameraIntents() {

            // start picker to get image for cropping and then use the image in cropping activity
            CropImage.activity(null)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);

    }


}
