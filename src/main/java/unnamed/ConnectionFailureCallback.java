/*
 * Abstract lifecycle callback that also listens for dialog cancellation. It passes null to the
 * LifecycleCallback constructor, and subclasses must supply onCancel.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class ConnectionFailureCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {

    protected ConnectionFailureCallback() {
        super(null);
    }

    public final void onConnectionFailed(ConnectionResult connectionResult, int i) {
        throw null;
    }
}
