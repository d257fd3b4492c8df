/*
 * Covers the sign-in screen: launcher resolution, a successful sign-in and its saved session, a
 * server rejection, local checks that stop bad input before any request, the forgot-password
 * dialog and the exit question. It relies on the seeded accounts and the shared helpers for
 * typing, clicking and waiting.
 */
package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void launcherStartsTheSignInForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A launcher intent limited to this package is resolved against the manifest, which must
        // name the sign-in screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        Activity start = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertNotNull(start.findViewById(R.id.et_mobile));
        assertNotNull(start.findViewById(R.id.et_pass));
        assertFalse(start.isFinishing());
        // Each test starts with empty preferences, so there is no session and the screen stays put
        // without forwarding.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheMemberAndASignedInStartGoesStraightOn() {
        MainActivity main = signIn("9876543210", "kavitha123");

        // After sign-in, logPref holds the member's profile under these keys.
        SharedPreferences log = main.getSharedPreferences("logPref", Context.MODE_PRIVATE);
        assertEquals("TM1001", log.getString("USER_MEMBER_ID", null));
        assertEquals("Kavitha", log.getString("USER_NAME", null));
        assertEquals("9876543210", log.getString("USER_MOBILE_NUMBER", null));
        assertEquals("Coimbatore", log.getString("USER_DIST", null));
        assertEquals("Coimbatore North", log.getString("USER_AC", null));
        assertEquals("Female", log.getString("USER_GENDER", null));
        assertEquals("12-4-1990", log.getString("DD-MM-YYYY", null));
        assertEquals("kavitha@example.com", log.getString("EMAIL", null));
        // A comma-joined record: member id, mobile, name, constituency, district and gender.
        assertEquals("TM1001,9876543210,Kavitha,Coimbatore North,Coimbatore,Female", log.getString("KEY_USER_JSON_DETAIL", null));
        // Age is only checked to be digits, because its value depends on the current date.
        assertTrue(log.getString("USER_AGE", "").matches("\\d+"));
        assertTrue(new Session(main).loggedIn());

        // With a session saved, a new start of the sign-in screen finishes itself and goes
        // straight to the list screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_pass, "wrongpass1");
        click(login, R.id.bLogin);

        // ProgressDialog is itself an AlertDialog, so waiting until the latest alert is a
        // different one means the error alert has appeared.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != login.progress.progressDialog);
        assertEquals("Invalid mobile number or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The progress dialog has been dismissed and no screen was started.
        assertFalse(login.progress.progressDialog.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Any other code, such as a server error, shows its message with an Ok as well.
        Robolectric.buildActivity(LoginActivity.class).setup().get().displayAlert(500, "Server error");
        okCloses("Server error");
    }

    @Test
    public void emptyOrShortInputIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // When both fields are empty the check gives a toast and sets no field error.
        click(login, R.id.bLogin);
        assertEquals("Enter Credentials", ShadowToast.getTextOfLatestToast());

        // A five-digit mobile is refused with an error on the mobile field.
        type(login, R.id.et_mobile, "98765");
        type(login, R.id.et_pass, "kavitha123");
        click(login, R.id.bLogin);
        assertEquals("Enter valid mobile number", ((TextView) login.findViewById(R.id.et_mobile)).getError().toString());

        type(login, R.id.et_mobile, "9876543210");
        // "short" is five characters and is refused with an error on the password field.
        type(login, R.id.et_pass, "short");
        click(login, R.id.bLogin);
        assertEquals("Invalid Password", ((TextView) login.findViewById(R.id.et_pass)).getError().toString());
        // The dialog object exists but is not showing at this point.
        assertFalse(login.progress.progressDialog.isShowing());
        // After five seconds of looper time the latest alert is still the progress dialog, so no
        // late reply produced an error.
        shadowOf(login.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertSame(login.progress.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordMailsAKnownEmailAndRefusesABadOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.log_txt_view_forgot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In this dialog the field with id reg_mobile_number holds the email.
        TextView email = dialog.findViewById(R.id.reg_mobile_number);

        email.setText("not-an-email");
        assertTrue(dialog.findViewById(R.id.change_password).performClick());
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        // An invalid address leaves the dialog open.
        assertTrue(dialog.isShowing());

        // The sign-in form keeps its focused field behind the dialog.
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.et_mobile));
        // A seeded address should close the dialog once the server replies and toast the address
        // it was sent to.
        email.setText("selvi@example.com");
        assertTrue(dialog.findViewById(R.id.change_password).performClick());
        waitFor(() -> !dialog.isShowing());
        assertEquals("Your password has been mailed to selvi@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back press asks the question; the negative button keeps the screen open.
        login.onBackPressed();
        android.support.v7.app.AlertDialog question = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit application?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(login.getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertFalse(login.isFinishing());

        // The second back press is answered with the positive button, which finishes the screen.
        login.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(login.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
