/*
 * Called by Play services when the instance ID token is refreshed; starts a new GCM registration
 * in the background.
 */
package com.daltetix.consultation.gcm.registration;

import com.google.android.gms.iid.InstanceIDListenerService;

import unnamed.GcmUtils;

public final class GCMInstanceIDListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        GcmUtils.INSTANCE.registerGcmAsync();
    }
}
