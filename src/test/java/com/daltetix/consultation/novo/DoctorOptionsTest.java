/*
 * Exercises the doctor options screen and the sign-up path that leads to it, under Robolectric and
 * against the server state from TestSupport. submitSignupForm does the sign-up page's work by
 * posting the form and pulling out the JSON string the page would pass to the JavaScript bridge.
 * open stores a session token and builds the screen, tap fires a drawer item and returns the next
 * started intent, and loaded reads the web view's last URL. The tests cover a token stored at
 * sign-up, the drawer header and items, sign-out after confirmation, and an expired session
 * sending the user to login.
 */
package com.daltetix.consultation.novo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.authentication.LoginActivity;
import com.daltetix.consultation.consultation.HomeActivity;
import com.daltetix.consultation.password.ChangePasswordActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DoctorPreferences;

@RunWith(RobolectricTestRunner.class)
public class DoctorOptionsTest {
    /**
     * Supplies support.server, whose state these tests read and change.
     */
    @Rule public TestSupport support = new TestSupport();

    /** What the sign-up page's form does: posts the fields; returns the argument the page hands the bridge. */
    private static String submitSignupForm(String url, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST once the body is written.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and throws an IOException on an HTTP error status,
        // which fails the test.
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The lazy group captures the quoted argument up to the first closing quote followed by
        // ");", and keeps the quotes and escapes.
        Matcher m = Pattern.compile("Callback\\.setPhoneAccessToken\\((\".*?\")\\);").matcher(html);
        // The page HTML is the failure message, so a page without the call shows what it did
        // contain.
        assertTrue(html, m.find());
        // Gson reads the captured text as a JSON string literal, which removes the outer quotes
        // and undoes escapes: "a\"b" becomes a"b.
        return new Gson().fromJson(m.group(1), String.class);
    }

    /**
     * Sets the token before building the activity, so the first requests from onCreate already
     * carry it.
     */
    private static DoctorOptionPageActivity open(String session, Intent intent) {
        DoctorPreferences.INSTANCE.setAccessToken(session);
        // A null intent means a plain launch with no extras.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), DoctorOptionPageActivity.class);
        return Robolectric.buildActivity(DoctorOptionPageActivity.class, intent).setup().get();
    }

    private static Intent tap(DoctorOptionPageActivity a, int itemId) {
        NavigationView nav = a.findViewById(R.id.navigationView);
        // Runs the item's handler as a tap would, without going through the drawer's views.
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Advances the main looper by 300 ms so that delayed work posted by the handler runs
        // before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Returns null when the item started nothing, which the sign-out test relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String loaded(DoctorOptionPageActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void signupPageStoresTheTokenAndOpensTheProgrammePage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup).performClick();
        // Sign-up is started for a result, which login receives later.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        NovoSignupActivity signup = Robolectric.buildActivity(NovoSignupActivity.class, forResult.intent).setup().get();
        WebView page = signup.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL is posted to directly below, so it must be the server's sign-up path.
        assertTrue(url, url.endsWith("/webview/iip/doctors/signup"));

        // Robolectric runs no page script: the test posts the form and calls the bridge as the page would.
        String json = submitSignupForm(url, "name=Dr.+Meera+Iyer&phone_number=9000000001&email=&password=meera99&speciality_id=15&tnc_accepted=true");
        ((NovoSignupActivity.JsBridge) shadowOf(page).getJavascriptInterface("Callback")).setPhoneAccessToken(json);
        // The bridge call finishes sign-up with RESULT_OK and stores the token.
        assertTrue(signup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        String token = DoctorPreferences.INSTANCE.getAccessToken();
        // The stored token must map, on the server, to the phone number from the form.
        assertEquals("9000000001", support.server.state().doctorForToken(token).phoneNumber);

        // Delivering RESULT_OK to login makes it finish and start the options screen.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        DoctorOptionPageActivity options = Robolectric.buildActivity(DoctorOptionPageActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The web view's URL is set after setup returns, so the test waits for it.
        TestSupport.waitUntil(() -> loaded(options) != null);
        assertTrue(loaded(options).endsWith("/webview/iip/doctors/program"));
        WebView programme = options.findViewById(R.id.webView);
        // The programme page request must carry the stored token in its Authorization header.
        assertTrue(shadowOf(programme).getLastAdditionalHttpHeaders().get("Authorization").contains(token));
    }

    @Test
    public void initShowsTheDoctorInTheDrawerAndItsItemsOpenTheirScreens() {
        DoctorOptionPageActivity a = open("seed-session-asha", null);
        TestSupport.waitUntil(a::isFinishing); // she takes consultations: straight on to home
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With this extra the screen stays on the programme page and fills its drawer instead of
        // moving on to home.
        Intent programme = new Intent(a, DoctorOptionPageActivity.class).putExtra("IS_IMPACT_INDIA_PROGRAM", true);
        DoctorOptionPageActivity b = open("seed-session-asha", programme);
        NavigationView nav = b.findViewById(R.id.navigationView);
        TextView name = nav.getHeaderView(0).findViewById(R.id.docName);
        // The header name appears only after the profile arrives, so the test waits for it before
        // checking the other fields.
        TestSupport.waitUntil(() -> "Dr. Asha Rao".contentEquals(name.getText()));
        assertEquals("9876543210", ((TextView) nav.getHeaderView(0).findViewById(R.id.docPhoneNumber)).getText().toString());
        assertTrue(loaded(b).endsWith("/webview/iip/doctors/program"));
        // Visible for a doctor who takes consultations; the sign-out test below turns this off and
        // expects the item hidden.
        assertTrue(nav.getMenu().findItem(R.id.nav_consultations).isVisible());
        assertEquals(ChangePasswordActivity.class.getName(), tap(b, R.id.nav_change_password).getComponent().getClassName());
        // Feedback starts an ACTION_SENDTO mail intent with the recipient in EXTRA_EMAIL.
        Intent mail = tap(b, R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The consultations item starts home and also finishes this screen.
        assertEquals(HomeActivity.class.getName(), tap(b, R.id.nav_consultations).getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void signOutConfirmedClearsTheSessionAndOpensLogin() {
        // With consultations turned off on the server, open() stays on the options page instead of
        // going to home.
        support.server.state().doctorByPhone("9876543210").consultation = false;
        DoctorOptionPageActivity a = open("seed-session-asha", null);
        TestSupport.waitUntil(() -> loaded(a) != null);
        assertFalse(((NavigationView) a.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_consultations).isVisible());
        // Sign-out only shows a confirmation dialog, so no activity is started yet.
        assertNull(tap(a, R.id.nav_signout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnSignout).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Clear-task is checked as a bit in the flags, because other flags may also be set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(DoctorPreferences.INSTANCE.hasAccessToken());
        assertTrue(a.isFinishing());
    }

    @Test
    public void expiredSessionOpensLoginWithItsMessage() {
        // This token leads to the expired-session path: login opens with clear-task, a toast is
        // shown and the token is removed.
        DoctorOptionPageActivity a = open("an-ended-session", null);
        // peek leaves the intent in the queue, so the next line can still take it.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Your session has expired. Please login again.", ShadowToast.getTextOfLatestToast());
        assertFalse(DoctorPreferences.INSTANCE.hasAccessToken());
    }
}
