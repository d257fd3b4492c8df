package com.syridex.teammembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.syridex.teammembers.stub.TeamMembersServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Shared by the screen tests: one stand-in server on 127.0.0.1 for the whole run, reseeded
 * before each test, with the app pointed at it.
 */
public abstract class AppTest {
    static final TeamMembersServer server = startServer();

    private static TeamMembersServer startServer() {
        try {
            TeamMembersServer started = new TeamMembersServer(0, Paths.get("stubs/server"));
            System.setProperty("teammembers.api", started.baseUrl());
            return started;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void reseed() throws Exception {
        server.load();
        // The host creates the manifest's providers; Robolectric leaves Picasso's to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syridex.teammembers.com.squareup.picasso");
    }

    /** Runs the main looper, moving its clock on, until done holds or ten seconds have passed. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start another one, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the field, which takes the focus, and types the text into it. */
    static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(view);
        view.setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs in through the launcher screen as a member would and returns the list screen. */
    static MainActivity signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pass, password);
        click(login, R.id.bLogin);
        return next(login, MainActivity.class);
    }
}
