/*
 * Adapts a GoogleApiClient.ConnectionCallbacks to BaseGmsClient.BaseConnectionCallbacks by passing
 * both callbacks to the wrapped delegate with their arguments unchanged.
 */
package unnamed;

import android.os.Bundle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * Forwards connection callbacks to the wrapped delegate.
 */
public final class ConnectionCallbackAdapter implements BaseGmsClient.BaseConnectionCallbacks {
  public final GoogleApiClient.ConnectionCallbacks mDelegate;

  /**
   * The delegate is stored as given, and neither callback checks it for null.
   */
  public ConnectionCallbackAdapter(GoogleApiClient.ConnectionCallbacks delegate) {
    mDelegate = delegate;
  }

  @Override
  public final void onConnectionSuspended(int cause) {
    mDelegate.onConnectionSuspended(cause);
  }

  @Override
  public final void onConnected(Bundle connectionHint) {
    mDelegate.onConnected(connectionHint);
  }
}
