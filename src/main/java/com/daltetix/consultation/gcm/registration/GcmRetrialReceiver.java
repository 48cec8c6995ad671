/*
 * On any broadcast it receives, retries GCM registration in the background, but only while
 * GcmPrefs reports not registered; once registered, the broadcast does nothing. The intent's
 * content is not read.
 */
package com.daltetix.consultation.gcm.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.GcmPrefs;
import unnamed.GcmUtils;
import kotlin.jvm.internal.Intrinsics;

public final class GcmRetrialReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        if (!GcmPrefs.INSTANCE.getRegistered()) {
            GcmUtils.INSTANCE.registerGcmAsync();
        }
    }
}
