/*
 * Replays calls on one LifecycleCallback, as a Runnable, according to the int that zza.a returns
 * for the stored zza. Each threshold reached (above 0, then 2 through 5) adds one more call,
 * always in the order e, i, g, j, f.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zza;

public final class LifecycleCallbackRunnable implements Runnable {
    public final LifecycleCallback callback;
    public final String key;
    public final zza lifecycleFragment;

    public LifecycleCallbackRunnable(zza lifecycleFragment, LifecycleCallback callback, String key) {
        this.lifecycleFragment = lifecycleFragment;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // e receives the Bundle stored under key, or null when zza.c gives no Bundle.
        if (zza.a(this.lifecycleFragment) > 0) {
            this.callback.e(zza.c(this.lifecycleFragment) != null ? zza.c(this.lifecycleFragment).getBundle(this.key) : null);
        }

        if (zza.a(this.lifecycleFragment) >= 2) {
            this.callback.i();
        }

        if (zza.a(this.lifecycleFragment) >= 3) {
            this.callback.g();
        }

        if (zza.a(this.lifecycleFragment) >= 4) {
            this.callback.j();
        }

        if (zza.a(this.lifecycleFragment) >= 5) {
            this.callback.f();
        }

    }
}
