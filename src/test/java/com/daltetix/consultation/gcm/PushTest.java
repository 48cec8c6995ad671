/*
 * Tests the push path against the stub backend. It covers device registration and the Pusher
 * connection after login, and a registration that fails while the backend is down and is retried
 * by an alarm. It also covers the token fetch at splash, and how a received push becomes a
 * notification whose tap routes through SplashActivity. push builds a broadcast shaped like a
 * message on the RECEIVE action, and received sends it and waits for exactly one notification.
 */
package com.daltetix.consultation.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.authentication.LoginActivity;
import com.daltetix.consultation.gcm.registration.GCMInstanceIDListener;
import com.daltetix.consultation.gcm.registration.GcmRetrialReceiver;
import com.daltetix.consultation.novo.DoctorOptionPageActivity;
import com.daltetix.consultation.splash.SplashActivity;
import com.pusher.client.connection.ConnectionState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URI;

import stubs.backend.BackendServer;
import unnamed.DoctorPreferences;
import unnamed.GcmPrefs;
import unnamed.PusherManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public TestSupport support = new TestSupport();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void deviceId() {
        // Every test runs with the same ANDROID_ID in secure settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Builds a RECEIVE broadcast aimed at the app's package, with push_notification "1", the given
     * type and a fixed title and body. keyValues are read as key, value pairs, so an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Intent push(String type, String... keyValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("com.daltetix.consultation")
                .putExtra("push_notification", "1").putExtra("notification_type", type)
                .putExtra("title", "New question").putExtra("body", "A patient asked about a rash");
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }

    /**
     * Waits for exactly one notification, so a caller must start with none posted.
     */
    private Notification received(Intent push) {
        app.sendBroadcast(push);
        TestSupport.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void loginRegistersTheDeviceAndConnectsPusher() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("9876543210");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // Login must lead to one device record on the backend and the registered flag set. The
        // record's gcm_token must match the token stored locally.
        TestSupport.waitUntil(() -> support.server.state().devices().size() == 1);
        TestSupport.waitUntil(() -> GcmPrefs.INSTANCE.getRegistered());
        assertEquals(GcmPrefs.INSTANCE.getToken(), support.server.state().devices().get(0).params.get("gcm_token").getAsString());
        assertEquals("doc-asha-0001", support.server.state().devices().get(0).doctorGuid); // by the phone stored at login
        // The Pusher client's connection must also reach CONNECTED after login.
        TestSupport.waitUntil(() -> PusherManager.INSTANCE.getPusher().getConnection().getState() == ConnectionState.CONNECTED);
    }

    @Test
    public void failedRegistrationOnTokenRefreshIsRetriedByTheAlarm() {
        // The port comes from the backend.url system property, falling back to 8765. This lets the
        // server be restarted later on the same port.
        int port = URI.create(System.getProperty("backend.url", "http://localhost:8765")).getPort();
        // With the server stopped, the registration started by the token-refresh service below
        // cannot succeed.
        support.server.stop();
        Robolectric.buildService(GCMInstanceIDListener.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The failure schedules an alarm, after which the retry count reads 2. The alarm's saved
        // intent targets GcmRetrialReceiver.
        TestSupport.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(2, GcmPrefs.INSTANCE.getRetryCount());
        Intent retry = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(GcmRetrialReceiver.class.getName(), retry.getComponent().getClassName());

        // The server restarts on the same port before the retry intent is sent, so the retry can
        // reach it.
        support.server = BackendServer.start(port);
        app.sendBroadcast(retry);
        TestSupport.waitUntil(() -> support.server.state().devices().size() == 1 && GcmPrefs.INSTANCE.getRegistered());
        // After the successful retry the count reads 1.
        assertEquals(1, GcmPrefs.INSTANCE.getRetryCount());
    }

    @Test
    public void splashFetchesThePushTokenWhenNoneIsStored() {
        // Clearing the token makes SplashActivity fetch and store a new, non-empty one.
        GcmPrefs.INSTANCE.setToken(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil(() -> !GcmPrefs.INSTANCE.getToken().isEmpty());
    }

    @Test
    public void pushShowsANotificationOnItsChannelAndItsTapOpensTheNamedScreen() {
        // A stored session is needed for a push to show anything, as the last test shows.
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        Notification shown = received(push("premium", "doctor_option", "http://localhost/webview/iip/doctors/program"));
        // A "premium" push posts on the "Premium" channel, and the "free" channel must exist as
        // well.
        assertEquals("Premium", shown.getChannelId());
        assertEquals("New question", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notifications.getNotificationChannel("free"));

        // The notification's tap intent targets SplashActivity. Splash then forwards the
        // doctor_option value as the URL extra to DoctorOptionPageActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(DoctorOptionPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/webview/iip/doctors/program", opened.getStringExtra("URL"));
    }

    @Test
    public void pushDeepLinkOpensThroughSplash() {
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        String link = "https://doctors.daltetix.example/doctor/chat?conversation_id=C1001";
        Notification shown = received(push("free", "deep_link", link));
        assertEquals("free", shown.getChannelId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent view = shadowOf(splash).getNextStartedActivity(); // the latest first
        // Splash starts both a VIEW intent for the link and another SplashActivity. This line
        // takes the second entry from the queue.
        assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertEquals("com.daltetix.consultation", view.getPackage());
        // The VIEW intent is limited to the app's package, and the package manager resolves the
        // link to ChatActivity.
        assertEquals("com.daltetix.consultation.chat.ChatActivity", app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    }

    @Test
    public void pushWithoutASessionOrWithoutThePushKeyShowsNothing() throws Exception {
        // Signed out at this point, so this push must post nothing.
        app.sendBroadcast(push("free"));
        TestSupport.waitUntil(() -> true); // delivered while signed out
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        Intent withoutKey = push("free");
        withoutKey.removeExtra("push_notification");
        app.sendBroadcast(withoutKey);
        // There is no condition to wait for, so the loop gives the broadcast ten rounds of looper
        // work and short sleeps before checking that nothing showed.
        for (int i = 0; i < 10; i++) {
            TestSupport.waitUntil(() -> true);
            Thread.sleep(20);
        }
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
