/*
 * Base class for the Robolectric screen tests. A static server is started once per run from the
 * files under stubs/server, and its base URL is published as the teammembers.api system property
 * before any screen is built. Before each test the server's data is reloaded, so added members or
 * changed passwords never carry over. The helpers act as a user would (type, click, pick, crop,
 * sign in), while waitFor and pick move the main looper forward so replies arriving on network
 * threads can be handled.
 */
package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.syridex.teammembers.stub.TeamMembersServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared by the screen tests: one stand-in server on 127.0.0.1 for the whole run, reseeded
 * before each test, with the app pointed at it.
 */
public abstract class AppTest {
    /**
     * Static initialisation runs when the class first loads, which sets the system property before
     * any activity reads it.
     */
    static final TeamMembersServer server = startServer();

    private static TeamMembersServer startServer() {
        try {
            TeamMembersServer started = new TeamMembersServer(0, Paths.get("stubs/server"));
            // The URL is read back from the started server rather than built here.
            System.setProperty("teammembers.api", started.baseUrl());
            return started;
        } catch (Exception e) {
            // A static initialiser cannot throw checked exceptions; a failure here breaks class
            // loading for every subclass.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void reseed() throws Exception {
        // Tests change stored members and passwords, so the seed data is restored before each one.
        server.load();
        // The host creates the manifest's providers; Robolectric leaves Picasso's to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syridex.teammembers.com.squareup.picasso");
    }

    /** Runs the main looper, moving its clock on, until done holds or ten seconds have passed. */
    static void waitFor(BooleanSupplier done) {
        // The deadline is ten seconds of real time. Each pass moves the looper clock on by 50 ms
        // and then sleeps for 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" once the deadline passes instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the paused looper's clock forward and runs every task posted or
            // delayed up to that point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Picks an item once the spinner itself lists it (its adapter told of it), after the replies already on their way have
     * arrived: a reply that replaces the list resets the spinner.
     */
    static void pick(Spinner spinner, String item) {
        // Six rounds, about 300 ms of looper time and at least 120 ms of real time, let replies
        // already in flight land first. A reply that replaces the list after the selection would
        // otherwise reset it.
        for (int settle = 0; settle < 6; settle++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        waitFor(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                // Matching uses the item's toString, so the adapter's items must render their
                // label that way.
                if (spinner.getItemAtPosition(i).toString().equals(item)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // Idling runs the selection listener and posts any work it triggers before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // peek leaves the intent queued; getNext then takes it off, so the next call sees the one
        // started after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Passing the same intent carries its extras to the new activity, and setup runs it
        // through create and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the field, which takes the focus, and types the text into it. */
    static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // Focus is set just as a real tap would set it, so screen code that reads the current
        // focus sees this field.
        shadowOf(activity).setCurrentFocus(view);
        view.setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here.
        assertTrue(view.performClick());
    }

    /** The latest alert shows the message and an Ok that closes it. */
    static void okCloses(String message) {
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(alert).getMessage()));
        assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the picture changer and goes through the cropper as a user would: the system picker
     * hands back a 120 x 80 JPEG and the cropper's result goes back to the screen.
     */
    static Uri pickAndCrop(Activity screen) throws Exception {
        click(screen, R.id.profile_user_dp_changer);
        // The screen starts the cropper for a result, and the cropper in turn starts the system
        // picker.
        Intent toCropper = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCropper).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.intent.getAction());
        assertEquals("image/*", toPicker.intent.getType());

        File picked = File.createTempFile("picked", ".jpg");
        // The picked file is a 120 x 80 black JPEG written to a temp file.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // Delivers the picker's reply to the cropper, which should then finish with RESULT_OK and
        // the cropped image.
        shadowOf(cropper).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The crop result goes back to the screen against the request it made, just as
        // onActivityResult would deliver it.
        shadowOf(screen).receiveResult(toCropper, Activity.RESULT_OK, cropped);
        return cropped.getData();
    }

    /** Signs in through the launcher screen as a member would and returns the list screen. */
    static MainActivity signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pass, password);
        click(login, R.id.bLogin);
        // Times out unless the login screen actually moves on to the list screen, so a refused
        // sign-in fails here.
        return next(login, MainActivity.class);
    }
}
