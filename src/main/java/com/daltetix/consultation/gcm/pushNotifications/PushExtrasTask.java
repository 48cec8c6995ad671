/*
 * When run, reads the extras of the intent it was given and passes them, with the stored context,
 * to NotificationHelper to show a notification; an intent without extras shows nothing.
 */
package com.daltetix.consultation.gcm.pushNotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.NotificationHelper;

public final class PushExtrasTask implements Runnable {
    private final Context context;
    private final Intent intent;

    @Override
    public void run() {
        Bundle bundle = this.intent.getExtras();
        if (bundle != null) {
            NotificationHelper.INSTANCE.showNotification(this.context, bundle);
        }
    }

    public PushExtrasTask(Intent intent2, Context context2) {
        this.intent = intent2;
        this.context = context2;
    }
}
