/*
 * Tests login end to end against the BackendServer that TestSupport starts. A right password
 * stores a session and moves on, a wrong one shows the server's message, and local rules stop bad
 * input before any request. The show-password box switches the field's input type. Each test
 * reaches LoginActivity through the intent the splash screen starts, as the app itself does.
 */
package com.daltetix.consultation.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.novo.DoctorOptionPageActivity;
import com.daltetix.consultation.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.DoctorPreferences;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule public TestSupport support = new TestSupport();

    private LoginActivity fromLauncher() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances 2.1 s of main-looper time so that a delayed launch from the splash screen has
        // run before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Fills both fields and taps login. Any request runs in the background, so callers do their
     * own waiting.
     */
    private void login(Activity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.phoneNumber)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensDoctorOptions() {
        LoginActivity login = fromLauncher();
        login(login, "9876543210", "secret1");
        // The activity finishing marks a successful login; waitUntil keeps idling the looper while
        // the reply arrives.
        TestSupport.waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DoctorOptionPageActivity.class.getName(), next.getComponent().getClassName());
        String token = DoctorPreferences.INSTANCE.getAccessToken();
        // The stored token must be one the server issued to a doctor, not just any non-null
        // string.
        assertNotNull(support.server.state().doctorForToken(token));
        assertEquals("doc-asha-0001", DoctorPreferences.INSTANCE.getGuid());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndClosesTheSpinner() {
        LoginActivity login = fromLauncher();
        login(login, "9876543210", "wrong-pass");
        // Read straight after the click and before any idling, so the latest dialog is the spinner
        // the login request opened.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        TestSupport.waitUntil(() -> !spinner.isShowing());
        // hasText searches the whole decor view, so the check does not depend on which view shows
        // the server's message.
        assertTrue(hasText(login.getWindow().getDecorView(), "The phone number or password you entered is incorrect."));
        assertFalse(login.isFinishing());
        // A failed login must leave no access token saved.
        assertFalse(DoctorPreferences.INSTANCE.hasAccessToken());
    }

    @Test
    public void loginRulesStopBadInputBeforeTheServer() {
        LoginActivity login = fromLauncher();
        EditText phone = login.findViewById(R.id.phoneNumber);
        EditText password = login.findViewById(R.id.password);
        // Every call reuses the same activity. The first call is stopped by the phone rule and the
        // second by the empty-password rule, each shown as its field's error.
        login(login, "98765", "secret1");
        assertEquals(login.getString(R.string.invalidPhoneNoMsg), String.valueOf(phone.getError()));
        login(login, "9876543210", "");
        assertEquals(login.getString(R.string.emptyPasswordMsg), String.valueOf(password.getError()));
        // Five characters pass the empty check but fail the minimum length. That message appears
        // as window text, not as a field error, so the looper is idled and the view tree is
        // searched.
        login(login, "9876543210", "12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(login.getWindow().getDecorView(), login.getString(R.string.password_minium_length)));
        // No dialog at all means no spinner opened, so none of the three attempts reached the
        // server.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showPasswordRevealsThePasswordAndHidesItAgain() {
        LoginActivity login = fromLauncher();
        EditText password = login.findViewById(R.id.password);
        android.widget.CheckBox show = login.findViewById(R.id.showPassword);
        show.performClick();
        // Each tap switches the text input between the visible-password and password variations.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        show.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string; a partial match does
     * not count.
     */
    static boolean hasText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
