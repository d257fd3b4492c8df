package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppTest {

    private static ProfileActivity openProfile(String mobile, String password) {
        MainActivity main = signIn(mobile, password);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.profile));
        return next(main, ProfileActivity.class);
    }

    /** Saving as a member the server no longer knows shows its refusal and leaves the form usable. */
    private static void refusedForAnUnknownMember(Activity edit, int save, Progress progress) {
        SharedPreferences log = edit.getSharedPreferences("logPref", Context.MODE_PRIVATE);
        log.edit().putString("USER_MOBILE_NUMBER", "9000000099").commit();
        click(edit, save);
        waitFor(() -> "No member has the mobile number 9000000099".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.progressDialog.isShowing());
        log.edit().putString("USER_MOBILE_NUMBER", "9876543210").commit();
    }

    @Test
    public void profileShowsTheStoredFields() {
        ProfileActivity profile = openProfile("9123456780", "murugan123");
        assertEquals("TM1002", text(profile, R.id.profile_user_member_id));
        assertEquals("9123456780", text(profile, R.id.profile_user_mobile));
        assertEquals("3-11-1985", text(profile, R.id.profile_user_dob));
        assertEquals("Male", text(profile, R.id.profile_user_gender));
        assertEquals("Madurai", text(profile, R.id.profile_user_dis));
        assertEquals("Madurai East", text(profile, R.id.profile_user_constituency));
        assertEquals("About Murugan,", text(profile, R.id.profile_about_details));
    }

    @Test
    public void changedPictureIsUploadedAndServed() throws Exception {
        ProfileActivity profile = openProfile("9876543210", "kavitha123");
        File cropped = new File(pickAndCrop(profile).getPath());
        assertEquals(BitmapFactory.decodeFile(cropped.getPath()).getWidth(), BitmapFactory.decodeFile(cropped.getPath()).getHeight());

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != profile.progress.progressDialog);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Profile picture updated", shadowOf(alert).getMessage().toString());
        assertEquals("dp_9876543210.jpg", server.member("9876543210").get("userImage"));
        byte[] served = server.image("dp_9876543210.jpg");
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);

        // The next sign-in shows the served picture.
        ProfileActivity next = openProfile("9876543210", "kavitha123");
        ImageView picture = next.findViewById(R.id.user_profile_img);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Any code the upload's reply may carry shows its message with an Ok.
        next.displayAlert(500, "Server error");
        okCloses("Server error");
    }

    @Test
    public void personalDetailsAreSavedAndShown() {
        ProfileActivity profile = openProfile("9876543210", "kavitha123");
        click(profile, R.id.profile_about_details_edit);
        PersonalProfileActivity edit = next(profile, PersonalProfileActivity.class);
        assertEquals("Kavitha", text(edit, R.id.reg_edt_name));
        assertEquals("12-4-1990", text(edit, R.id.reg_dob));

        type(edit, R.id.reg_edt_name, "Kavitha Raman");
        ((RadioGroup) edit.findViewById(R.id.radio_gender_group)).getChildAt(1).performClick();
        pick(edit.findViewById(R.id.reg_user_blood_grp), "O+");
        pick(edit.findViewById(R.id.reg_user_ms), "Married");
        pick(edit.findViewById(R.id.reg_user_qualification), "Graduate");
        pick(edit.findViewById(R.id.reg_user_occupation), "Farmer");
        type(edit, R.id.reg_edt_address, "12 Main Road");
        type(edit, R.id.reg_edt_pincode, "641001");
        refusedForAnUnknownMember(edit, R.id.saveBTN, edit.progress);
        click(edit, R.id.saveBTN);

        ProfileActivity shown = next(edit, ProfileActivity.class);
        assertEquals("About Kavitha Raman,", text(shown, R.id.profile_about_details));
        assertEquals("O+", text(shown, R.id.profile_user_bg));
        assertEquals("Married", text(shown, R.id.profile_user_marital_status));
        assertEquals("Farmer", text(shown, R.id.profile_user_occupation));
        assertEquals("641001", text(shown, R.id.profile_user_pincode));
        Map<String, String> stored = server.member("9876543210");
        assertEquals("Kavitha Raman", stored.get("varName"));
        assertEquals("Graduate", stored.get("varQualification"));
        assertEquals("12 Main Road", stored.get("varArea"));
    }

    @Test
    public void personalDetailsRefuseEmptyFieldsAndPlaceholders() {
        ProfileActivity profile = openProfile("9876543210", "kavitha123");
        click(profile, R.id.profile_about_details_edit);
        PersonalProfileActivity edit = next(profile, PersonalProfileActivity.class);
        type(edit, R.id.reg_edt_address, "12 Main Road");
        type(edit, R.id.reg_edt_pincode, "641001");
        // No gender is chosen yet.
        click(edit, R.id.saveBTN);
        assertEquals("Please Fill All Details", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) edit.findViewById(R.id.radio_gender_group)).getChildAt(1).performClick();
        String[][] spinners = {{"Please select your Blood Group", "O+"}, {"Please select your Marital Status", "Married"},
                {"Please select your Qualification", "Graduate"}, {"Please Select Your Occupation", null}};
        int[] ids = {R.id.reg_user_blood_grp, R.id.reg_user_ms, R.id.reg_user_qualification, R.id.reg_user_occupation};
        for (int i = 0; i < ids.length; i++) {
            click(edit, R.id.saveBTN);
            assertEquals(spinners[i][0], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.progress.progressDialog.isShowing());
            if (spinners[i][1] != null) {
                pick(edit.findViewById(ids[i]), spinners[i][1]);
            }
        }
        assertEquals("", server.member("9876543210").get("varBlood_group"));
    }

    @Test
    public void locationIsPickedFromTheServersListsAndSaved() {
        ProfileActivity profile = openProfile("9876543210", "kavitha123");
        click(profile, R.id.profile_personal_details_edit);
        ProfileLocationActivity edit = next(profile, ProfileLocationActivity.class);
        Spinner district = edit.findViewById(R.id.reg_lay_spinner_dist_edt);
        assertEquals("Coimbatore", district.getSelectedItem());

        pick(district, "Salem");
        pick(edit.findViewById(R.id.reg_spinner_ac), "Omalur");
        pick(edit.findViewById(R.id.reg_spinner_Zone_Taluk), "RURAL(\u0b8a\u0bb0\u0b95\u0bae\u0bcd)");
        pick(edit.findViewById(R.id.reg_spinner_ZT), "Yercaud");
        Spinner village = edit.findViewById(R.id.reg_spinner_WV);
        pick(village, "Semmanatham");
        assertTrue(village.isEnabled());
        refusedForAnUnknownMember(edit, R.id.btn_save, edit.progress);
        click(edit, R.id.btn_save);

        ProfileActivity shown = next(edit, ProfileActivity.class);
        assertEquals("Salem", text(shown, R.id.profile_user_dis));
        assertEquals("Omalur", text(shown, R.id.profile_user_constituency));
        assertEquals("Yercaud", text(shown, R.id.profile_user_ward_no));
        assertEquals("Semmanatham", text(shown, R.id.profile_user_sub_dist));
        Map<String, String> stored = server.member("9876543210");
        assertEquals("Salem", stored.get("varDist"));
        assertEquals("Semmanatham", stored.get("varSub_dist"));
    }
}
