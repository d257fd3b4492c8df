/*
 * Covers the list screen after sign-in: the drawer header, the team list and its empty state,
 * search, moving into a member's team and back out, invite, sign-out and the exit question.
 * RecyclerView rows only exist after a layout pass, so list forces a fixed measure and layout
 * before rows are read by their child position.
 */
package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.my_team_member_list);
        // Without layout a RecyclerView has no child rows; 480 x 2000 is tall enough for every row
        // in these tests to be attached.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        // getChildAt counts attached views, which matches adapter positions only while the list is
        // unscrolled and every row fits.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void tapRow(RecyclerView list, int position) {
        assertTrue(list.getChildAt(position).findViewById(R.id.cardvIew).performClick());
    }

    private static void pickFromDrawer(MainActivity main, int id) {
        Menu drawer = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Calls the selection handler directly instead of opening the drawer.
        main.onNavigationItemSelected(drawer.findItem(id));
    }

    @Test
    public void myMembersShowInTheListWithTheHeader() {
        MainActivity main = signIn("9876543210", "kavitha123");
        View header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Kavitha", ((TextView) header.findViewById(R.id.nav_user_name)).getText().toString());
        assertEquals("TM1001", ((TextView) header.findViewById(R.id.nav_member_id)).getText().toString());

        // The count text is set once the server's reply arrives; the first seeded account has two
        // members.
        waitFor(() -> text(main, R.id.my_member_count).equals("2"));
        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Murugan", row(list, 0, R.id.my_member_name));
        assertEquals("TM1002", row(list, 0, R.id.my_member_id));
        assertEquals("Madurai", row(list, 0, R.id.my_member_area));
        // Each row's count is the size of that member's own team; its single member shows up in
        // the deeper-team test.
        assertEquals("1", row(list, 0, R.id.my_member_count));
        // The empty text is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aMemberWithNoTeamSeesTheEmptyText() {
        // This seeded account has no team, so the count ends at "0" and the empty text shows.
        MainActivity main = signIn("9012345678", "selvi1234");
        waitFor(() -> text(main, R.id.my_member_count).equals("0"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void searchNarrowsByNameInAnyCaseOrByMemberId() {
        MainActivity main = signIn("9876543210", "kavitha123");
        waitFor(() -> text(main, R.id.my_member_count).equals("2"));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search box is the action view of the action_settings menu item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_settings).getActionView();

        // An all-capitals query still matches a mixed-case name, so case is ignored.
        search.setQuery("SELVI", false);
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("Selvi", row(list(main), 0, R.id.my_member_name));

        // A member id matches too, narrowing the list to that member.
        search.setQuery("TM1002", false);
        waitFor(() -> list(main).getAdapter().getItemCount() == 1 && row(list(main), 0, R.id.my_member_name).equals("Murugan"));

        // An empty query brings back both rows.
        search.setQuery("", false);
        waitFor(() -> list(main).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aMembersTeamGoesDeeperAndBackUp() {
        MainActivity main = signIn("9876543210", "kavitha123");
        waitFor(() -> text(main, R.id.my_member_count).equals("2"));
        tapRow(list(main), 0);
        // Tapping a row opens AddNewMember showing that member's team.
        AddNewMember murugansTeam = next(main, AddNewMember.class);
        waitFor(() -> murugansTeam.myNewMemberPojoList.size() == 1);
        assertEquals("Arjun", row(list(murugansTeam), 0, R.id.my_member_name));
        assertEquals("1", text(murugansTeam, R.id.my_member_count));

        tapRow(list(murugansTeam), 0);
        AddNewMember arjunsTeam = next(murugansTeam, AddNewMember.class);
        // An empty team's list size cannot show that loading has ended, so the wait is on
        // MemberRefeNumber being set instead.
        waitFor(() -> arjunsTeam.MemberRefeNumber != null);
        assertEquals(View.VISIBLE, arjunsTeam.findViewById(R.id.empty_view).getVisibility());
        assertEquals("0", text(arjunsTeam, R.id.my_member_count));

        // Back from Arjun's team goes up to Murugan's, and from there to the user's own list.
        arjunsTeam.onBackPressed();
        // Back does not just finish; it starts a new AddNewMember for the parent's team.
        AddNewMember upAgain = next(arjunsTeam, AddNewMember.class);
        waitFor(() -> upAgain.myNewMemberPojoList.size() == 1);
        assertEquals("Arjun", row(list(upAgain), 0, R.id.my_member_name));
        upAgain.onBackPressed();
        // Back from a top-level member's team starts the list screen again.
        next(upAgain, MainActivity.class);
    }

    @Test
    public void inviteSharesTheText() {
        MainActivity main = signIn("9876543210", "kavitha123");
        pickFromDrawer(main, R.id.invite);
        // Invite starts a chooser that wraps a plain-text share.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Team Member", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signOutClearsEverythingAndTheNextStartAsksToSignIn() {
        MainActivity main = signIn("9876543210", "kavitha123");
        pickFromDrawer(main, R.id.exit);
        next(main, LoginActivity.class);
        // Sign-out finishes the list screen, starts sign-in and empties logPref completely.
        assertTrue(main.isFinishing());
        assertTrue(main.getSharedPreferences("logPref", 0).getAll().isEmpty());
        assertFalse(new Session(main).loggedIn());

        // With no session, a new start of the sign-in screen stays put.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = signIn("9876543210", "kavitha123");
        // The same exit question as on the sign-in screen: negative keeps the screen open,
        // positive finishes it.
        main.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit application?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
