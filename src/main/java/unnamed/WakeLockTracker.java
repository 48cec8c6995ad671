/*
 * Reports wake lock events to a stats service. logEvent forwards to logEventAt with a duration of
 * 0. logEventAt drops the event unless tracking is enabled, the key is non-empty and the type is
 * 7, 8, 10 or 11; otherwise it builds a WakeLockEvent from the arguments plus clock readings,
 * device state and battery level. sendEvent then delivers that event in an Intent through
 * startService, and getInstance exposes one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.List;

public class WakeLockTracker {
    public static WakeLockTracker instance = new WakeLockTracker();
    /**
     * Null until isEnabled first runs, at which point it stores false; the boxed Boolean lets an
     * unset value be told apart from false.
     */
    public static Boolean enabledCache;

    
    public static void sendEvent(Context context, WakeLockEvent event) {
        try {
            Intent putExtra = new Intent().setComponent(StatsConstants.SERVICE_COMPONENT)
                    .putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", event);
            context.startService(putExtra);
        } catch (Exception e) {
            Log.wtf("WakeLockTracker", e);
        }
    }

    public static WakeLockTracker getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        if (enabledCache == null) {
            enabledCache = false;
        }
        return enabledCache.booleanValue();
    }

    public void logEvent(
            Context context,

            String wakeLockKey,
            int eventType,

            String only2dTag,
            String clientName,
            String remoteClassName,

            int callingPid,
            List<String> workSources) {

        // callingPid lands in logEventAt's onOrFilterValue slot, and actualDurationMillis is 0.
        logEventAt(context, wakeLockKey, eventType, only2dTag, clientName, remoteClassName, callingPid, workSources, 0L);
    }

    public void logEventAt(
            Context context,

            String wakeLockKey,
            int eventType,

            String only2dTag,
            String clientName,
            String remoteClassName,

            int onOrFilterValue,
            List<String> workSources,
            long actualDurationMillis) {
        if (

                !WakeLockTracker.isEnabled()) {
            return;
        }
        // A null or empty key ends the call without sending anything.
        if (TextUtils.isEmpty(wakeLockKey)) {
            String valueOf = String.valueOf(wakeLockKey);
            if (valueOf.length() != 0) {
                "missing wakeLock key. ".concat(valueOf);
            } else {
                new String("missing wakeLock key. ");
            }
            return;
        }
        if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
            // The event records both wall-clock time and elapsedRealtime, giving it a calendar
            // timestamp and a monotonic one that clock changes do not affect.
            sendEvent(
                    context,

                    new WakeLockEvent(

                            System.currentTimeMillis(),
                            eventType,
                            only2dTag,
                            onOrFilterValue,
                            StatsUtils.fromList(workSources),

                            wakeLockKey,
                            SystemClock.elapsedRealtime(),
                            DeviceStateUtils.getDeviceState(context),
                            clientName,
                            StatsUtils.fromPackageName(context.getPackageName()),

                            DeviceStateUtils.getBatteryLevel(context),
                            actualDurationMillis,
                            remoteClassName,
                            false));
        }
    }
}
