/*
 * Collects a new team member's name, mobile number, voter ID, date of birth, gender, photo and a
 * chain of location choices, checks them, and posts them as a form to the registration endpoint.
 * The location spinners form a cascade: district leads to constituency, then area type, then
 * either town (urban) or taluk and then village. Each level is enabled only once the level above
 * it is chosen. The lists come from Volley POST requests whose JSON replies rebuild the shared
 * ArrayLists and their adapters. The cropped photo must be picked before submitting, because
 * onActivityResult sets the bitmap and the dp flag that memberregister checks. A date picker
 * fragment writes the birth date into the static Reg_DOB view.
 */
package com.syridex.teammembers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles both clicks and spinner selections, so onClick and onItemSelected each
 * switch on the id of the view that fired.
 */
public class AddMember extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private CircleImageView REG_Profile_Usr_DP;
    private ImageView REG_Profile_dp_changer;
    EditText Reg_User_Name, Reg_Mob_Num, reg_edt_vID;
    RadioGroup Reg_Gender_R_Group;
    RadioButton Reg_Gender_Button;
    /**
     * Static so the static nested DatePickerDialogTheme5 can write the chosen date without holding
     * an activity reference; onCreate reassigns it, so it always points at the view of the most
     * recently created instance.
     */
    static TextView  Reg_DOB;
    Uri resultUri = null;
    Button Reg_Sub_Btn;
    ImageView numberVerify;
    /**
     * Decoded from the cropped image in onActivityResult and encoded again in getParams at submit
     * time; dp is set only after this is decoded, so the dp null check also guarantees the bitmap
     * exists.
     */
    private Bitmap bitmap;
    /**
     * Base64 of the chosen photo, or null while none is chosen; memberregister reads it only as
     * the "photo chosen" flag, since the request encodes bitmap again.
     */
    String dp = null;
    private JSONObject jsonObject = null;
    /**
     * Backing lists for the constituency, town, taluk and village spinners; index 0 always holds a
     * placeholder entry, and the get*_ARRAY/getTaluk/getZTUA methods clear and refill them, then
     * attach a new adapter.
     */
    private ArrayList<String> getAC, getT, getZT, getWV;
    private Spinner REG_Spin_Dist_Spin, REG_Spin_AC_Spin, REG_Spin_ZT_S_Spin, REG_Spin_Town_Spin, REG_Spin_ZT_Spin, REG_Spin_WV_Spin;
    /**
     * Adapters built from fixed string-array resources, unlike the four server-filled lists.
     */
    private ArrayAdapter<CharSequence> arrayDistrict, arrayZTS;
    private RequestQueue mQueue;
    StaticVariables staticVariables;
    /**
     * Snapshot of the form taken in memberregister; these must be fields and not locals because
     * Volley calls getParams later, after memberregister has returned.
     */
    String
            username = null,
            usermobile = null,
            usergen = null,
            userdob = null,
            uservoter = null,
            userRefNo = null,
            reg_date = null,
            getRegUserDistrict = null, getRegUserAC = null, getRegUserZTS = null, getRegUserZT = null, getRegUserWV = null, getRegUserTown = null;
    /**
     * Its progressDialog field is dismissed on every reply path of the registration request.
     */
    Progress progress;
    /**
     * Shared by every displayAlert call, so message and button settings from earlier calls carry
     * over into later dialogs.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * The "logPref" file supplies USER_MOBILE_NUMBER as the referrer sent with the form, and
     * receives USER_DP after a photo is cropped.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    // PROGRESS DIALOG TIME OUT

    public static final int TIME_OUT = 2000;

    /**
     * Endpoint addresses copied from StaticVariables when the activity is constructed.
     */
    private String AC_URL = StaticVariables.AC_URL;
    private String WV_URL = StaticVariables.WV_URL;
    private String ZT_URL = StaticVariables.ZT_URL;
    private String ZTU_URL = StaticVariables.ZTU_URL;
    private String REGISTER_WO_ADHAR_AM_API_FILE = StaticVariables.REGISTER_WO_ADHAR_AM_API_FILE;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        // The builder must exist before any server reply, because displayAlert uses it from a
        // callback.
        dialogBuilder = new AlertDialog.Builder(this);
        staticVariables = new StaticVariables();
        sharedPreferences = getSharedPreferences("logPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        progress = new Progress();

        numberVerify = findViewById(R.id.reg_verify_mob);
        Reg_User_Name = findViewById(R.id.reg_edt_name);
        Reg_Mob_Num = findViewById(R.id.reg_edt_mob);
        reg_edt_vID = findViewById(R.id.reg_edt_vID);
        Reg_Gender_R_Group = findViewById(R.id.radio_gender_group);
        Reg_Sub_Btn = findViewById(R.id.reg_btn_register);
        Reg_DOB = findViewById(R.id.reg_dob);
        REG_Profile_Usr_DP = findViewById(R.id.user_profile_img);
        REG_Profile_dp_changer = findViewById(R.id.profile_user_dp_changer);
        REG_Spin_Dist_Spin = findViewById(R.id.reg_lay_spinner_dist_edt);
        REG_Spin_AC_Spin = findViewById(R.id.reg_spinner_ac);
        REG_Spin_ZT_S_Spin = findViewById(R.id.reg_spinner_Zone_Taluk);
        REG_Spin_ZT_Spin = findViewById(R.id.reg_spinner_ZT);
        REG_Spin_WV_Spin = findViewById(R.id.reg_spinner_WV);
        REG_Spin_Town_Spin = findViewById(R.id.reg_spinner_town);
        REG_Profile_dp_changer.setOnClickListener(this);
        Reg_Sub_Btn.setOnClickListener(this);
        getAC = new ArrayList<>();
        getT = new ArrayList<>();
        getZT = new ArrayList<>();
        getWV = new ArrayList<>();
        // Every request in this class goes through this single shared queue from SingleTon; the
        // application context keeps the queue from holding this activity.
        mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
        Reg_DOB = findViewById(R.id.reg_dob);
        Reg_Sub_Btn.setOnClickListener(this);
        Reg_DOB.setOnClickListener(this);

        // The district list is a resource array; the validation and cascade code treat the entry
        // "District-மாவட்டம்" as "nothing chosen".
        arrayDistrict = ArrayAdapter.createFromResource(this, R.array.tamilnadu_District, android.R.layout.simple_spinner_item);

        arrayDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        REG_Spin_Dist_Spin.setAdapter(arrayDistrict);
        REG_Spin_Dist_Spin.setOnItemSelectedListener(this);

        REG_Spin_AC_Spin.setOnItemSelectedListener(this);
        // Downstream spinners start disabled; onItemSelected enables each one once the level above
        // has a real choice.
        REG_Spin_AC_Spin.setEnabled(false);
        arrayZTS = ArrayAdapter.createFromResource(this, R.array.ZTS, android.R.layout.simple_spinner_item);
        arrayZTS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        REG_Spin_ZT_S_Spin.setAdapter(arrayZTS);
        REG_Spin_ZT_S_Spin.setEnabled(false);
        REG_Spin_Town_Spin.setOnItemSelectedListener(this);
        REG_Spin_Town_Spin.setEnabled(false);
        REG_Spin_ZT_S_Spin.setOnItemSelectedListener(this);
        REG_Spin_ZT_Spin.setEnabled(false);
        REG_Spin_ZT_Spin.setOnItemSelectedListener(this);
        REG_Spin_WV_Spin.setEnabled(false);

        // Seeding each list with a placeholder gives every spinner one item, so getSelectedItem()
        // never returns null before the first fetch answers.
        getAC.add("--CONSITUTENCY--");
        getT.add("--TOWN--");
        getZT.add("--TALUK--");
        getWV.add("--VILLAGE--");
        REG_Spin_AC_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getAC));
        REG_Spin_Town_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getT));
        REG_Spin_ZT_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getZT));
        REG_Spin_WV_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getWV));


        // Checked once while the screen is built: an empty field changes nothing, exactly 10
        // characters shows the verified icon, and any other length shows the unverified one.
        String number = Reg_Mob_Num.getText().toString();

        if (!number.equals("")) {
            if (number.length() == 10) {
                numberVerify.setImageResource(R.drawable.ic_mobile_verifed);

            } else {
                numberVerify.setImageResource(R.drawable.ic_mobile_unverify);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_user_dp_changer:
                ImageIntent();
                break;

            case R.id.reg_btn_register:
                memberregister();
                break;
            case R.id.reg_dob:
                // The framework DialogFragment is shown through getFragmentManager(); the date
                // arrives later in DatePickerDialogTheme5.onDateSet.
                DialogFragment picker = new DatePickerDialogTheme5();
                picker.show(getFragmentManager(), "Theme 5");
                break;

            case R.id.user_profile_img:
                ImageIntent();
                break;


        }
    }


    /**
     * Reads the whole form into fields, then runs one chain of checks in which only the first
     * failure is reported. If every check passes, it posts the form and handles the reply after
     * TIME_OUT.
     */
    private void memberregister() {
        username = Reg_User_Name.getText().toString();
        usermobile = Reg_Mob_Num.getText().toString();
        uservoter = reg_edt_vID.getText().toString();
        userdob = Reg_DOB.getText().toString();
        getRegUserDistrict = REG_Spin_Dist_Spin.getSelectedItem().toString();
        getRegUserAC = REG_Spin_AC_Spin.getSelectedItem().toString();
        getRegUserZTS = REG_Spin_ZT_S_Spin.getSelectedItem().toString();

        // Area type decides where zone/taluk comes from: for urban the town spinner supplies it
        // and the village is fixed text; otherwise the taluk and village spinners supply both
        // values.
        if (getRegUserZTS.equals("URBAN(நகரம்)")) {
            getRegUserZT = REG_Spin_Town_Spin.getSelectedItem().toString();
            getRegUserWV = "Not Existing";
        } else {
            getRegUserZT = REG_Spin_ZT_Spin.getSelectedItem().toString();
            getRegUserWV = REG_Spin_WV_Spin.getSelectedItem().toString();
        }
        // getCheckedRadioButtonId() returns -1 when nothing is checked, so findViewById yields
        // null and the null check below turns that into an empty string.
        Reg_Gender_Button = findViewById(Reg_Gender_R_Group.getCheckedRadioButtonId());
        // no gender chosen yet
        usergen = Reg_Gender_Button != null ? Reg_Gender_Button.getText().toString() : "";
        // All four text values must be non-empty to reach the detailed checks; otherwise a single
        // "fill all fields" toast is shown.
        if (!username.equals("") && !usermobile.equals("") && !userdob.equals("") && !usergen.equals("")) {

            // Checks run in this order: photo, name pattern, mobile length, date, gender, then
            // each location level from district down to village.
            if (dp == null) {
                Toast.makeText(this, "Please Upload User Image", Toast.LENGTH_LONG).show();
            } else if (!isValid(username)) {
                Reg_User_Name.setEnabled(true);
                Reg_User_Name.setError("Invalid User Name ");
                Toast.makeText(this, "Please Enter Valid User Name. Numeric and Special Character Not Supported", Toast.LENGTH_SHORT).show();
            } else if (!isValidMobile(usermobile)) {
                Reg_Mob_Num.setText("");
                Reg_Mob_Num.setEnabled(true);
                Reg_Mob_Num.setError("Invalid Mobile Number");
                Toast.makeText(this, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();


            } else if (userdob.equals("")) {
                Reg_DOB.setText("");
                Toast.makeText(this, "Choose Your Date Of Birth", Toast.LENGTH_SHORT).show();
            } else if (usergen.equals("")) {
                Toast.makeText(this, "Select Your Gender", Toast.LENGTH_SHORT).show();

            } else if (getRegUserDistrict.equals("District-மாவட்டம்")) {
                REG_Spin_Dist_Spin.setEnabled(true);
                Toast.makeText(this, "Please select your District", Toast.LENGTH_LONG).show();
            } else if (getRegUserAC.equals("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--")) {
                REG_Spin_AC_Spin.setEnabled(true);
                Toast.makeText(this, "Please select your Consitituency", Toast.LENGTH_LONG).show();
            } else if (getRegUserZTS.equals("--AREA TYPE-பகுதி வகை--")) {
                REG_Spin_ZT_S_Spin.setEnabled(true);
                Toast.makeText(this, "PLEASE SELECT YOUR AREA TYPE", Toast.LENGTH_LONG).show();
            } else if (getRegUserZT.equals("--TOWN-நகரம்--")) {
                REG_Spin_Town_Spin.setEnabled(true);
                Toast.makeText(this, "PLEASE SELECT YOUR URBAN", Toast.LENGTH_LONG).show();
            } else if (getRegUserZT.equals("--TALUK-தாலூகா--")) {
                REG_Spin_ZT_Spin.setEnabled(true);
                Toast.makeText(this, "PLEASE SELECT YOUR TAULK", Toast.LENGTH_LONG).show();
            } else if (getRegUserWV.equals("--VILLAGE-கிராமம்--")) {
                REG_Spin_WV_Spin.setEnabled(true);
                Toast.makeText(this, "PLEASE SELECT YOUR VILLAGE", Toast.LENGTH_LONG).show();
            } else {
                // The dialog stays up until one of the delayed runnables below dismisses it, on
                // success, server failure, parse error or network error alike.
                progress.Dialog(this, "Please Wait...");
                Date date = new Date();
                // Formats the current date as two-digit day, two-digit month and four-digit year
                // with dashes, for example day 5 of month 3 becomes "05-03-" followed by the year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                reg_date = sdf.format(date);
                mQueue = SingleTon.getInstance(getApplicationContext()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_WO_ADHAR_AM_API_FILE, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply nests JSON: the outer object's "response" value is itself
                            // a JSON string, which is parsed again; it must contain code, message
                            // and result, or a JSONException sends control to the catch below.
                            final String success = new JSONObject(response).getString("response");
                            JSONObject json = new JSONObject(success);
                            final String code = json.getString("code");
                            final String message = json.getString("message");
                            // The value is discarded; the call only makes a missing "result" key
                            // fail like a parse error.
                            json.getString("result");
                            // The code arrives as a string; if it is not numeric, parseInt throws
                            // NumberFormatException, which the catch-all below also handles.
                            if (Integer.parseInt(code) == 200) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // On success the three text fields are cleared before the
                                        // activity is restarted with an empty form.
                                        setEmpty();
                                        loginIntent();
                                        progress.progressDialog.dismiss();
                                    }
                                }, TIME_OUT);
                            } else {
                                // Any code other than 200 is shown through displayAlert with the
                                // server's message, after the progress dialog closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        progress.progressDialog.dismiss();
                                        displayAlert(Integer.parseInt(code), message);
                                    }
                                }, TIME_OUT);

                            }

                        } catch (final Exception e) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progress.progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                                }
                            }, TIME_OUT);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.progressDialog.dismiss();
                                try {
                                    String prefix = jsonObject != null ? jsonObject.getString("message") : "";
                                    Toast.makeText(getApplicationContext(), prefix + String.valueOf(error), Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, TIME_OUT);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // The image file name is derived from the mobile number, e.g. "0123456789"
                        // becomes "dp_0123456789.jpg".
                        String getString = "dp_" + usermobile + ".jpg";
                        // If no referrer number is stored, the four-letter text "null" is sent.
                        userRefNo = sharedPreferences.getString("USER_MOBILE_NUMBER", "null");
                        params.put("name", username);
                        params.put("mobile", usermobile);
                        params.put("gender", usergen);
                        params.put("dob", userdob);
                        params.put("varRef", userRefNo);
                        params.put("varDist", getRegUserDistrict);
                        params.put("varAC", getRegUserAC);
                        params.put("zone_taluk", getRegUserZT);
                        params.put("ward_village", getRegUserWV);
                        params.put("voterid", uservoter);
                        // The bitmap is compressed and encoded again here, so the upload reflects
                        // the bitmap field at send time.
                        params.put("dp", imageToString(bitmap));
                        params.put("dp_name", getString);

                        return params;
                    }
                };
                mQueue.add(stringRequest);
            }
        } else {
            Toast.makeText(this, "Please Fill All Fields", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the cropper activity with guidelines shown; its result comes back to onActivityResult
     * under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void ImageIntent() {
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Ignores results from any other activity; a cancelled crop or a null intent leaves the
        // previous photo and dp untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    resultUri = result.getUri();
                    // Now use the URI to load your image using Glide
                    try {
                        // commit() writes synchronously, so USER_DP is stored before the image
                        // loads.
                        editor.putString("USER_DP", String.valueOf(resultUri));
                        editor.commit();
                        Glide.with(this)
                                .load(resultUri)
                                .into(REG_Profile_Usr_DP);
                        // If decoding throws IOException, dp keeps its old value, which is null on
                        // the first pick, so registration stays blocked until a photo decodes.
                        bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), resultUri);
                        dp = imageToString(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * Compresses the bitmap to JPEG at quality 70 and returns it as Base64; with DEFAULT flags,
     * Android's Base64 wraps the output with line breaks every 76 characters.
     */
    private String imageToString(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] imgByte = stream.toByteArray();
        return Base64.encodeToString(imgByte, Base64.DEFAULT);
    }

    /**
     * Accepts only ASCII letters and whitespace: "Ab Cd" passes, while "Ab2" or any non-Latin
     * letters fail. Because of the *, an empty string would match, but the caller has already
     * ruled that out.
     */
    public static boolean isValid(String name) {
        // Pattern for checking the name: letters and whitespace only
        Pattern namePatter = Pattern.compile("^[a-zA-Z\\s]*$");
        Matcher matcher = namePatter.matcher(name);
        return matcher.matches();
    }

    /**
     * Checks only the length, so any 10-character string passes and 9 or 11 characters fail; the
     * characters themselves are not examined here.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (phone == null || phone.length() != 10) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * Android also calls this for the initial selection once an adapter is attached. Each case
     * re-reads the current selections from the spinners instead of trusting the position argument.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        int id = adapterView.getId();
        String selectedTaluk, getDist, getZT_S;
        switch (id) {
            // A new district resets the cascade: all four lists are cleared and re-seeded with
            // placeholders, and then all four lookups are fired at once. Each reply replaces only
            // its own list and adapter.
            case R.id.reg_lay_spinner_dist_edt:
                getDist = REG_Spin_Dist_Spin.getSelectedItem().toString();
                getZT_S = REG_Spin_ZT_S_Spin.getSelectedItem().toString();
                selectedTaluk = REG_Spin_ZT_Spin.getSelectedItem().toString();
                // Choosing the district placeholder disables every downstream spinner but leaves
                // their lists unchanged.
                if (getDist.equals("District-மாவட்டம்")) {
                    REG_Spin_AC_Spin.setEnabled(false);
                    REG_Spin_ZT_S_Spin.setEnabled(false);
                    REG_Spin_Town_Spin.setEnabled(false);
                    REG_Spin_ZT_Spin.setEnabled(false);
                    REG_Spin_WV_Spin.setEnabled(false);
                    break;
                } else {
                    getAC.clear();
                    getT.clear();
                    getZT.clear();
                    getWV.clear();
                    getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
                    getT.add("--TOWN-நகரம்--");
                    getZT.add("--TALUK-தாலூகா--");
                    getWV.add("--VILLAGE-கிராமம்--");
                    // The town, taluk and village lookups use whatever area type and taluk are
                    // selected at this moment, which right after a district change is usually the
                    // placeholder.
                    getACArray(getDist);
                    getZTU(getDist, getZT_S);
                    getZT(getDist, getZT_S);
                    getWV(getDist, selectedTaluk);
                    // Only the constituency spinner is enabled here; the later levels wait for
                    // their own selections.
                    REG_Spin_AC_Spin.setEnabled(true);
                    break;
                }

            // The constituency choice only gates the area-type spinner; no request is made.
            case R.id.reg_spinner_ac:
                getDist = REG_Spin_Dist_Spin.getSelectedItem().toString();
                String selected_AC = REG_Spin_AC_Spin.getSelectedItem().toString();
                if (selected_AC.equals("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--")) {
                    REG_Spin_ZT_S_Spin.setEnabled(false);
                    break;
                } else {
                    REG_Spin_ZT_S_Spin.setEnabled(true);
                    break;
                }

            // Urban fetches towns and enables only the town spinner; any other real value fetches
            // taluks and enables only the taluk spinner. The placeholder disables both.
            case R.id.reg_spinner_Zone_Taluk:
                getZT_S = REG_Spin_ZT_S_Spin.getSelectedItem().toString();
                getDist = REG_Spin_Dist_Spin.getSelectedItem().toString();
                String selected_ZT = REG_Spin_ZT_S_Spin.getSelectedItem().toString();

                if (selected_ZT.equals("--AREA TYPE-பகுதி வகை--")) {
                    REG_Spin_Town_Spin.setEnabled(false);
                    REG_Spin_ZT_Spin.setEnabled(false);
                    break;
                }
                if (selected_ZT.equals("URBAN(நகரம்)")) {
                    getZTU(getDist, getZT_S);
                    REG_Spin_Town_Spin.setEnabled(true);
                    REG_Spin_ZT_Spin.setEnabled(false);
                    break;
                } else {
                    getZT(getDist, getZT_S);
                    REG_Spin_Town_Spin.setEnabled(false);
                    REG_Spin_ZT_Spin.setEnabled(true);
                    break;
                }

            // The village list is fetched only for a real taluk under a non-urban area type;
            // otherwise the village spinner stays disabled.
            case R.id.reg_spinner_ZT:
                getDist = REG_Spin_Dist_Spin.getSelectedItem().toString();
                selectedTaluk = REG_Spin_ZT_Spin.getSelectedItem().toString();
                getZT_S = REG_Spin_ZT_S_Spin.getSelectedItem().toString();
                String selected_ZTO = REG_Spin_ZT_Spin.getSelectedItem().toString();
                if (selected_ZTO.equals("--TALUK-தாலூகா--")) {
                    REG_Spin_WV_Spin.setEnabled(false);
                    break;
                }
                if (getZT_S.equals("URBAN(நகரம்)")) {
                    REG_Spin_WV_Spin.setEnabled(false);
                    break;
                } else {
                    getWV(getDist, selectedTaluk);

                    REG_Spin_WV_Spin.setEnabled(true);
                }
                break;

            // Village selections need no follow-up, so this case only reads the value.
            case R.id.reg_spinner_WV:
                String selected_WVO = REG_Spin_WV_Spin.getSelectedItem().toString();
                if (selected_WVO.equals("--VILLAGE-கிராமம்--")) {
                }
                break;


        }
    }

    /**
     * Posts the selected taluk under the key "rural" and hands the returned array to getWV_ARRAY.
     */
    public void getWV(String getDist, final String getZT) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WV_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same nested reply format as the registration call; parse and network errors are
                // swallowed, leaving the village list as it was, which after a district change is
                // just the placeholder.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String success = jsonObject.getString("response");
                    JSONObject json = new JSONObject(success);
                    json.getString("code");
                    json.getString("message");
                    final String result = json.getString("result");

                    JSONArray jsonArray = new JSONArray(result);
                    getWV_ARRAY(jsonArray);

                } catch (JSONException w) {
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
                params.put("rural", getZT);
                return params;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Posts the district and area type and passes the taluk array to getTaluk.
     */
    public void getZT(String getDist, String getZT_S) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ZT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String success = jsonObject.getString("response");
                    JSONObject json = new JSONObject(success);
                    json.getString("code");
                    json.getString("message");
                    final String result = json.getString("result");

                    JSONArray jsonArray = new JSONArray(result);
                    getTaluk(jsonArray);

                } catch (JSONException w) {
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
                params.put("dist", getDist);
                params.put("rural", getZT_S);
                return params;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Rebuilds the village list with the placeholder first and then each varVillageName in reply
     * order. An entry that fails to parse is skipped, not fatal. A new adapter replaces the old
     * one rather than notifying it.
     */
    private void getWV_ARRAY(JSONArray jsonArray) {
        getWV.clear();
        getWV.add("--VILLAGE-கிராமம்--");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                getWV.add(jsonObject.getString("varVillageName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_WV_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getWV));
    }

    /**
     * Same rebuild pattern for taluks, taking each entry's varblock_excel value.
     */
    private void getTaluk(JSONArray jsonArray) {
        getZT.clear();
        getZT.add("--TALUK-தாலூகா--");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                getZT.add(jsonObject.getString("varblock_excel"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_ZT_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getZT));

    }

    /**
     * Posts the district and area type under the key "urban" and passes the array to getZTUA.
     */
    public void getZTU(String getDist, String getZT_S) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ZTU_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String success = jsonObject.getString("response");
                    // Logs the inner response string at error level under the JSONResponse tag.
                    Log.e("JSONResponse", "" + success);
                    JSONObject json = new JSONObject(success);
                    json.getString("code");
                    json.getString("message");
                    final String result = json.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    getZTUA(jsonArray);

                } catch (JSONException w) {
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
                params.put("dist", getDist);
                params.put("urban", getZT_S);
                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Fills the town list from each entry's varWardName, after the town placeholder.
     */
    private void getZTUA(JSONArray jsonArray) {
        getT.clear();
        getT.add("--TOWN-நகரம்--");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                getT.add(jsonObject.getString("varWardName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        REG_Spin_Town_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getT));
    }


    /**
     * Posts only the district and passes the constituency array to getAC_ARRAY; unlike the other
     * lookups, a parse failure here prints a stack trace.
     */
    private void getACArray(String getDist) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AC_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String success = jsonObject.getString("response");
                    Log.e("JSONResponse", "" + success);
                    JSONObject json = new JSONObject(success);
                    json.getString("code");
                    json.getString("message");
                    final String result = json.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    getAC_ARRAY(jsonArray);


                } catch (JSONException w) {
                    w.printStackTrace();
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
                params.put("dist", getDist);

                return params;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Rebuilds the constituency list with the same placeholder that onItemSelected and
     * memberregister compare against, followed by each varAcName.
     */
    private void getAC_ARRAY(JSONArray jsonArray) {
        getAC.clear();
        getAC.add("--CONSITUTENCY-\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0ba4\u0bbf--");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                getAC.add(jsonObject.getString("varAcName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        REG_Spin_AC_Spin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getAC));
    }

    /**
     * Required by the listener interface; clearing a selection changes nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }



    /**
     * Static nested so the fragment can be recreated without an outer instance; it reaches the
     * form only through the static Reg_DOB view.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerDialogTheme5 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's day and month, 18 years earlier.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year - 18, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so 1 is added; there is no zero padding, e.g. day
            // 7 with month index 0 gives "7-1-" followed by the year.
            Reg_DOB.setText(day + "-" + (month + 1) + "-" + year);
        }
    }


    /**
     * Shows a success toast, then starts AddMember again; unless the manifest sets another launch
     * mode, CLEAR_TOP without SINGLE_TOP finishes this instance and creates a fresh one with an
     * empty form.
     */
    private void loginIntent() {
        Toast.makeText(this, "MEMBER ADDED SUCCESSFULLY", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this,AddMember.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Shows the server message in an alert. Codes 200, 201, 108, 406 and 407 set an Ok button; any
     * other code gets whatever button an earlier call left on the shared builder, or none, and can
     * still be dismissed with back because the dialog is cancelable.
     */
    public void displayAlert(int code, String message) {
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(true);
        if (code == 200) {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For code 200, Ok clears the form and replaces this activity with a new
                    // instance.
                    setEmpty();
                    dialog.dismiss();
                    Intent i = new Intent(AddMember.this, AddMember.class);
                    startActivity(i);
                    finish();
                }
            });
        } else if (code == 201) {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (code == 108) {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (code == 406) {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (code == 407) {
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears only the name, mobile and birth-date fields; voter ID, gender, spinners and photo
     * keep their values.
     */
    private void setEmpty() {
        Reg_User_Name.setText("");
        Reg_Mob_Num.setText("");
        Reg_DOB.setText("");
    }

}
