/*
 * Covers the settings screen opened from the drawer: changing the password with both local and
 * server-side refusals, the help line, and Up navigation. tap finds a preference by key in the
 * list and clicks its row, and change fills and submits the password dialog.
 */
package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberSettingsActivityTest extends AppTest {

    private static MemberSettingsActivity openSettings() {
        MainActivity main = signIn("9876543210", "kavitha123");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.settings));
        MemberSettingsActivity settings = next(main, MemberSettingsActivity.class);
        // A non-null support action bar shows the delegate-backed activity is wired up.
        assertNotNull(settings.getSupportActionBar());
        return settings;
    }

    private static void tap(MemberSettingsActivity settings, String key) {
        // Idling first makes sure the preference list is filled before the search starts.
        shadowOf(settings.getMainLooper()).idle();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // The row view comes from the adapter; performItemClick returns true only when a
                // listener handled it.
                assertTrue(list.performItemClick(list.getAdapter().getView(i, null, list), i, i));
                return;
            }
        }
        // Fails with the key name when no preference has that key.
        throw new AssertionError("no preference " + key);
    }

    /** Fills the change-password dialog and taps its button. */
    private static Dialog change(MemberSettingsActivity settings, String current, String fresh, String confirm) {
        tap(settings, "change");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_current_password)).setText(current);
        ((TextView) dialog.findViewById(R.id.edt_new_password)).setText(fresh);
        ((TextView) dialog.findViewById(R.id.edt_confirm_password)).setText(confirm);
        shadowOf(settings).setCurrentFocus(settings.getListView());
        assertTrue(dialog.findViewById(R.id.change_dlg_btn).performClick());
        return dialog;
    }

    @Test
    public void changePasswordLetsTheNewPasswordSignIn() {
        MemberSettingsActivity settings = openSettings();
        Dialog dialog = change(settings, "kavitha123", "newsecret99", "newsecret99");
        waitFor(() -> !dialog.isShowing());
        // The leading space is part of the toast text the app shows.
        assertEquals(" Password changed", ShadowToast.getTextOfLatestToast());
        // The server now holds the new password, and signing in with it must reach the list
        // screen.
        assertEquals("newsecret99", server.member("9876543210").get("password"));
        signIn("9876543210", "newsecret99");
    }

    @Test
    public void changePasswordRefusesShortOrUnmatchedOrWrongCurrentPasswords() {
        MemberSettingsActivity settings = openSettings();
        // Checks run in this order: new password length, confirm length, then whether they match.
        // Each fails with a toast right after the click, with no wait.
        change(settings, "kavitha123", "short", "short");
        assertEquals("Password must have 8 Characters", ShadowToast.getTextOfLatestToast());
        change(settings, "kavitha123", "newsecret99", "short");
        assertEquals("Confirm Password must have 8 Characters", ShadowToast.getTextOfLatestToast());
        change(settings, "kavitha123", "newsecret99", "newsecret98");
        assertEquals("Password and Confirm Password are not same", ShadowToast.getTextOfLatestToast());

        // A wrong current password passes the local checks and is refused by the server, which
        // closes the dialog and leaves the stored password unchanged.
        Dialog wrong = change(settings, "notmypass1", "newsecret99", "newsecret99");
        waitFor(() -> !wrong.isShowing());
        assertEquals(" Current password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("kavitha123", server.member("9876543210").get("password"));
    }

    @Test
    public void helpDialsTheHelpLine() {
        MemberSettingsActivity settings = openSettings();
        tap(settings, "help_care");
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The tel URI's scheme-specific part is the number handed to the dialer, and settings
        // finishes after starting it.
        assertEquals("+91 555 555 0100", dial.getData().getSchemeSpecificPart());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upGoesToTheMemberList() {
        MemberSettingsActivity settings = openSettings();
        // The home-as-up flag must be set on the action bar.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up starts the list screen and finishes settings.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        next(settings, MainActivity.class);
        assertTrue(settings.isFinishing());
    }
}
