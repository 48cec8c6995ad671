/*
 * Sends Google Analytics hits through the shared tracker from
 * BaseApplication.Companion.getTracker(). Events are assembled with EventHitBuilder from a
 * category, action and label. Screen views first set the tracker's screen name and then send a
 * screen-view hit. Both event methods swallow any exception from getting the tracker or sending,
 * so the caller never sees one, while trackScreen lets exceptions propagate.
 */
package unnamed;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;

import com.daltetix.consultation.BaseApplication;


public final class AnalyticsTracker {
    public static final AnalyticsTracker instance = new AnalyticsTracker();
    
    /**
     * Only category is null-checked; a null action or label is handed to the builder as is.
     */
    public final void trackEvent(String category, String action, String label) {
        Intrinsics.checkParameterIsNotNull(category, "category");
        try {
            Tracker tracker = BaseApplication.Companion.getTracker();
            EventHitBuilder builder = new EventHitBuilder();
            builder.setCategory(category);
            builder.setAction(action);
            builder.setLabel(label);
            tracker.send(builder.build());
        } catch (Exception exception) {
        }
    }


    /**
     * The context is checked for null but otherwise unused, so the hit sent is the same as
     * trackEvent's.
     */
    public final void trackEventWithContext(String category, String action, String label, Context context) {
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            Tracker tracker = BaseApplication.Companion.getTracker();
            EventHitBuilder builder = new EventHitBuilder();
            builder.setCategory(category);
            builder.setAction(action);
            builder.setLabel(label);
            tracker.send(builder.build());
        } catch (Exception exception) {
        }
    }


    public final void trackScreen(String screenName, Activity activity) {
        Intrinsics.checkParameterIsNotNull(screenName, "screenName");
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Tracker tracker = BaseApplication.Companion.getTracker();
        // The screen name is set on the shared tracker itself, not only on this hit, so it stays
        // in place for later hits sent through the same tracker.
        tracker.setScreenName(screenName);
        tracker.send(new ScreenViewBuilder().build());
    }

}
