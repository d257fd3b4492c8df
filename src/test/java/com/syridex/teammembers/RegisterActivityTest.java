package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTest {

    private static RegisterActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txt_view_new_user);
        return next(login, RegisterActivity.class);
    }

    /** Fills a valid form for a member from Salem, Omalur, brought in by the seeded Kavitha. */
    private static void fill(RegisterActivity register, String mobile) {
        type(register, R.id.reg_edt_name, "Ravi Kumar");
        type(register, R.id.reg_edt_mob, mobile);
        type(register, R.id.reg_edt_pswd, "ravi12345");
        type(register, R.id.reg_edt_cnfm_pswd, "ravi12345");
        type(register, R.id.reg_dob, "5-3-2000");
        type(register, R.id.reg_ref_no, "9876543210");
        ((RadioGroup) register.findViewById(R.id.radio_gender_group)).getChildAt(0).performClick();
        Spinner district = register.findViewById(R.id.reg_lay_spinner_dist_edt);
        district.setSelection(23);
        Spinner constituency = register.findViewById(R.id.reg_spinner_ac);
        waitFor(() -> constituency.getAdapter().getCount() == 5);
        constituency.setSelection(4);
    }

    @Test
    public void registerStoresTheMemberAndOpensSignIn() {
        RegisterActivity register = openRegister();
        fill(register, "9000000001");
        Spinner constituency = register.findViewById(R.id.reg_spinner_ac);
        assertEquals("Salem North", constituency.getAdapter().getItem(1));
        assertEquals("Omalur", constituency.getSelectedItem());

        click(register, R.id.reg_btn_register);
        next(register, LoginActivity.class);
        Map<String, String> stored = server.member("9000000001");
        assertEquals("Ravi Kumar", stored.get("varName"));
        assertEquals("Male", stored.get("varGender"));
        assertEquals("Salem", stored.get("varDist"));
        assertEquals("Omalur", stored.get("varAc"));
        assertEquals("9876543210", stored.get("varReference_num"));

        // The new member signs in with the chosen password.
        assertEquals("Ravi Kumar", signIn("9000000001", "ravi12345")
                .getSharedPreferences("logPref", 0).getString("USER_NAME", null));
    }

    @Test
    public void aTakenMobileShowsTheServersAlert() {
        RegisterActivity register = openRegister();
        fill(register, "9123456780");
        click(register, R.id.reg_btn_register);

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != register.progress.progressDialog);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mobile number 9123456780 is already registered", shadowOf(alert).getMessage().toString());
        assertEquals("Murugan", server.member("9123456780").get("varName"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void formChecksRefuseBeforeAnyRequest() {
        RegisterActivity register = openRegister();
        String[][] cases = {
                // field to change, its value, the toast it brings
                {"name", "", "Please Fill All Fields"},
                {"name", "R2D2", "Please Enter Valid User Name.Numeric and Special Character Not Supported"},
                {"mobile", "98765", "Please Enter Valid Mobile Number"},
                {"password", "short", "Please Enter Valid Password"},
                {"confirm", "short", "Please Enter Valid Confirm Password"},
                {"confirm", "ravi54321", "Password Not Match"},
                {"district", "0", "Please select your District"},
                {"constituency", "0", "Please select your Consitituency"},
        };
        for (String[] each : cases) {
            fill(register, "9000000002");
            switch (each[0]) {
                case "name": type(register, R.id.reg_edt_name, each[1]); break;
                case "mobile": type(register, R.id.reg_edt_mob, each[1]); break;
                case "password": type(register, R.id.reg_edt_pswd, each[1]); break;
                case "confirm": type(register, R.id.reg_edt_cnfm_pswd, each[1]); break;
                case "district": ((Spinner) register.findViewById(R.id.reg_lay_spinner_dist_edt)).setSelection(0); break;
                default: ((Spinner) register.findViewById(R.id.reg_spinner_ac)).setSelection(0); break;
            }
            shadowOf(register.getMainLooper()).idle();
            click(register, R.id.reg_btn_register);
            assertEquals(each[2], ShadowToast.getTextOfLatestToast());
            assertFalse(register.progress.progressDialog.isShowing());
        }
        assertNull(server.member("9000000002"));
    }
}
