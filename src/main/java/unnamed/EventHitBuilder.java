/*
 * Analytics hit builder for event hits. The constructor marks the hit type as event, and each
 * setter stores one parameter under its protocol key and returns this for chaining.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders.HitBuilder;

public class EventHitBuilder extends HitBuilder<EventHitBuilder> {

    public EventHitBuilder() {
        set("&t", "event");
    }

    public EventHitBuilder setAction(String str) {
        set("&ea", str);
        return this;
    }

    public EventHitBuilder setCategory(String str) {
        set("&ec", str);
        return this;
    }

    public EventHitBuilder setLabel(String str) {
        set("&el", str);
        return this;
    }
}
