/*
 * Drives the add-member screen end to end against the test server. Each case signs in, opens the
 * screen from the drawer, picks and crops a photo, fills the form and spinners, submits, and then
 * reads back what the server stored. The urban and rural cases differ in which spinners they fill
 * and so in which stored fields hold the town, taluk or village. The last case checks that
 * refusals happen before any request is sent.
 */
package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.RadioGroup;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddMemberTest extends AppTest {

    private static AddMember openAddMember() {
        // This signed-in mobile is what submit later expects to find as the stored
        // varReference_num.
        MainActivity main = signIn("9876543210", "kavitha123");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.add_member));
        return next(main, AddMember.class);
    }

    /** Fills the member's own details and, from the server's lists, Salem and Omalur. */
    private static void fill(AddMember add, String mobile, boolean gender) {
        type(add, R.id.reg_edt_name, "Meena");
        type(add, R.id.reg_edt_mob, mobile);
        type(add, R.id.reg_edt_vID, "TNV1234567");
        type(add, R.id.reg_dob, "1-6-1995");
        // submit asserts that "Female" was stored, which in these tests comes from clicking the
        // group's second child.
        if (gender) {
            ((RadioGroup) add.findViewById(R.id.radio_gender_group)).getChildAt(1).performClick();
        }
        // pick lets pending replies settle before it chooses, so a list that is refilled after the
        // district choice does not wipe out the constituency pick.
        pick(add.findViewById(R.id.reg_lay_spinner_dist_edt), "Salem");
        pick(add.findViewById(R.id.reg_spinner_ac), "Omalur");
    }

    /** Submits, waits for the server's word and returns what it stored. */
    private static Map<String, String> submit(AddMember add, String mobile) {
        click(add, R.id.reg_btn_register);
        // Waits for the success toast for up to ten seconds, then fails with "timed out".
        waitFor(() -> "MEMBER ADDED SUCCESSFULLY".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> stored = server.member(mobile);
        assertEquals("Meena", stored.get("varName"));
        assertEquals("Female", stored.get("varGender"));
        assertEquals("9876543210", stored.get("varReference_num"));
        assertEquals("Omalur", stored.get("varAc"));
        // The photo is stored under a name built from the mobile, for example dp_9000000011.jpg.
        assertEquals("dp_" + mobile + ".jpg", stored.get("userImage"));
        assertNotNull(server.image("dp_" + mobile + ".jpg"));
        return stored;
    }

    @Test
    public void anUrbanMemberIsAddedWithPhotoAndTownAndJoinsTheList() throws Exception {
        AddMember add = openAddMember();
        pickAndCrop(add);
        fill(add, "9000000011", true);
        pick(add.findViewById(R.id.reg_spinner_Zone_Taluk), "URBAN(\u0ba8\u0b95\u0bb0\u0bae\u0bcd)");
        pick(add.findViewById(R.id.reg_spinner_town), "Mettur");
        // An urban member has no village, so varSub_dist holds "Not Existing" and the town goes
        // into intWard_num.
        assertEquals("Not Existing", submit(add, "9000000011").get("varSub_dist"));
        assertEquals("Mettur", server.member("9000000011").get("intWard_num"));

        // A fresh list screen reloads from the server; the seeded count of 2 should now be 3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.my_member_count).equals("3"));
        assertTrue(main.myMemberPojoList.stream().anyMatch(member -> member.getMember_name().equals("Meena")));
    }

    @Test
    public void aRuralMemberIsAddedWithTalukAndVillage() throws Exception {
        AddMember add = openAddMember();
        pickAndCrop(add);
        fill(add, "9000000012", true);
        // For rural members the taluk goes into intWard_num and the village into varSub_dist, the
        // reverse of the urban layout.
        pick(add.findViewById(R.id.reg_spinner_Zone_Taluk), "RURAL(\u0b8a\u0bb0\u0b95\u0bae\u0bcd)");
        pick(add.findViewById(R.id.reg_spinner_ZT), "Yercaud");
        pick(add.findViewById(R.id.reg_spinner_WV), "Nagalur");
        Map<String, String> stored = submit(add, "9000000012");
        assertEquals("Yercaud", stored.get("intWard_num"));
        assertEquals("Nagalur", stored.get("varSub_dist"));
    }

    @Test
    public void aFormWithoutPhotoOrGenderIsRefusedWithNoDialogLeft() throws Exception {
        AddMember add = openAddMember();
        // The photo check runs first, so leaving out the photo gives the image toast even though
        // every field is filled.
        fill(add, "9000000013", true);
        click(add, R.id.reg_btn_register);
        assertEquals("Please Upload User Image", ShadowToast.getTextOfLatestToast());
        // A null dialog means the progress dialog was never shown, so the refusal came before any
        // request.
        assertNull(add.progress.progressDialog);

        pickAndCrop(add);
        ((RadioGroup) add.findViewById(R.id.radio_gender_group)).clearCheck();
        // With a photo present but no gender checked, the field check is what refuses the form.
        click(add, R.id.reg_btn_register);
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());
        assertNull(add.progress.progressDialog);
        assertNull(server.member("9000000013"));
    }
}
