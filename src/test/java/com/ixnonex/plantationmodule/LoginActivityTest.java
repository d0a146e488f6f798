/*
 * Drives LoginActivity under Robolectric against the LcmApiStandIn server that the StandIn class
 * rule starts once for the class. Each test first lets the splash delay pass by advancing the main
 * looper's clock three seconds. It then fills and submits the form, or checks where the activity
 * went. Network answers come on Volley's own threads, so tests that expect one poll with
 * StandIn.idleUntil rather than idling once.
 */
package com.ixnonex.plantationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @ClassRule
    public static final StandIn standIn = new StandIn();

    private LoginActivity startAfterSplash() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Robolectric's paused main looper runs posted work only when told to. Three seconds of
        // simulated time are enough for the splash step to show the form or move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private LoginActivity signIn(String userId, String password) {
        LoginActivity activity = startAfterSplash();
        ((EditText) activity.findViewById(R.id.editText_login_username)).setText(userId);
        ((EditText) activity.findViewById(R.id.editText_login_password)).setText(password);
        // Only starts the request; callers wait for its outcome.
        activity.findViewById(R.id.button_login_activity).performClick();
        return activity;
    }

    @Test
    public void splashShowsTheLoginForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The form stays hidden until the splash delay has run.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lologin).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lologin).getVisibility());
        // With no token kept, the splash ends on the form and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyUserIdIsFlaggedAndNothingSent() {
        LoginActivity activity = signIn("", "secret");
        assertEquals("Please enter User Id", ((EditText) activity.findViewById(R.id.editText_login_username)).getError());
        // No dialog at all shows the check failed before any sign-in request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInKeepsTheTokenAndOpensTheMenu() throws Exception {
        LoginActivity activity = signIn("ravi.field@example.org", "plant@123");
        // The activity finishes only after a successful answer, so this is the wait for the
        // server.
        StandIn.idleUntil(activity::isFinishing);
        assertFalse(new Login(activity).getUjwt().isEmpty());
        // Only the start of the greeting text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations, \"Ravi Kumar\""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("ravi.field@example.org", "wrong");
        // A toast is the only sign here that the answer has come.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed: wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused sign-in must leave no token stored.
        assertTrue(new Login(activity).getUjwt().isEmpty());
    }

    @Test
    public void keptTokenGoesOnToTheMenu() {
        // Stored on the application before the activity starts, so the splash step finds it.
        new Login(RuntimeEnvironment.getApplication()).setUjwt("kept-token");
        LoginActivity activity = startAfterSplash();
        // No form and no request: a kept token alone is enough to move on to the menu.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
