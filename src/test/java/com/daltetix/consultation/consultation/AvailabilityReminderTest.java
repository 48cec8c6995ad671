/*
 * Checks the availability reminder scheduled through AvailabilityToggleNotificationWorker under a
 * real WorkManager whose executor runs work on the calling thread. Two requests share one unique
 * work name, and the later one, with delay 2, replaces the earlier one with delay 600, leaving a
 * single enqueued item. The test then advances the main looper and sleeps in rounds until a
 * notification appears. It checks the elapsed time, the title, the channel, the SUCCEEDED state
 * and that only one notification was posted.
 */
package com.daltetix.consultation.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.daltetix.consultation.doctor.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void showsOneReminderAfterItsDelayAndANewRequestReplacesThePendingOne() throws Exception {
        // The app's start-up provider initialises WorkManager on a device; Robolectric starts no
        // providers, so the test does it, running the worker on the calling thread.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        AvailabilityToggleNotificationWorker.Companion.scheduleNotification(app, 600,
                new NotificationData("Still offline?", "Patients cannot reach you.", "Go online", null));
        // Same unique work name as the call above, so this request replaces the pending one. The
        // single ENQUEUED entry checked below is this request.
        AvailabilityToggleNotificationWorker.Companion.scheduleNotification(app, 2,
                new NotificationData("You are offline", "Turn on availability to take questions.", "Go online", null));
        // Taken after both requests are enqueued, so the elapsed check below measures from the
        // replacing request.
        long enqueued = System.currentTimeMillis();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AvailabilityToggleNotificationWorker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // WorkManager times the delay by the wall clock, so the test lets real time pass (and the
        // looper's with it) until the notification shows.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            // Each round idles the looper 100 ms and sleeps 50 ms of real time. The loop stops
            // after 100 rounds, about 5 seconds, even if nothing has shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // At least 2000 ms must have passed, which shows the delay of 2 was waited out rather than
        // the notification posting at once.
        assertTrue(System.currentTimeMillis() - enqueued >= 2000);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You are offline", shown.extras.getString(Notification.EXTRA_TITLE));
        // The reminder is posted on the "free" channel.
        assertEquals("free", shown.getChannelId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("AvailabilityToggleNotificationWorker").get().get(0).getState());
        // Exactly one notification shows the replaced request never fired.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
