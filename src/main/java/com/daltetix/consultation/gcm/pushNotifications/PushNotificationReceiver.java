/*
 * Handles incoming push broadcasts. When DoctorPreferences reports the token valid and the
 * intent's extras contain the push key, it starts a new thread running PushExtrasTask, which
 * builds the notification. Any other broadcast returns without action.
 */
package com.daltetix.consultation.gcm.pushNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.DoctorPreferences;
import kotlin.jvm.internal.Intrinsics;
import unnamed.NotificationKeys;

public final class PushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Pushes that arrive while the token is invalid are dropped, not queued.
        if (!DoctorPreferences.INSTANCE.isTokenValid()) {
            return;
        }
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                Intrinsics.throwNpe();
                throw null;
            } else if (extras.containsKey(NotificationKeys.INSTANCE.getPushKey())) {
                // Only pushes carrying this key are handled here, off the main thread.
                new Thread(new PushExtrasTask(intent, context)).start();
            }
        }
    }
}
