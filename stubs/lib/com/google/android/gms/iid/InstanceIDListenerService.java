/*
 * Stand-in for Play services' InstanceIDListenerService (play-services-iid is not served, and no
 * push service can be had here). Play services starts it with the action
 * "com.google.android.gms.iid.InstanceID" when the device's push token must be refreshed; this
 * stand-in then calls onTokenRefresh, as the library does.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public static final String ACTION = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
