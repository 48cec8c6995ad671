/*
 * Robolectric tests of where the splash screen sends the user: with no stored access token it
 * opens login only after a delay, and with a stored token it opens home without one.
 */
package com.daltetix.consultation.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.authentication.LoginActivity;
import com.daltetix.consultation.consultation.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import unnamed.DoctorPreferences;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void withoutTokenOpensLoginAfterTheDelay() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Twenty-five idle passes with 20 ms real sleeps, about 500 ms of wall time, run only what
        // is already due, so a delayed start must not have fired yet.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(splash.peekNextStartedActivity());
        // Advancing the looper clock by 2000 ms lets the delayed login start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(LoginActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withStoredTokenOpensHomeAtOnce() {
        // The token is stored before the activity is built so that its setup sees a session.
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Polls for a started activity instead of advancing the clock, since this path has no
        // delay to skip.
        TestSupport.waitUntil(() -> splash.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }
}
