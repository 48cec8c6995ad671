package unnamed;

import android.os.Bundle;

/**
 * Forwards connection callbacks to the wrapped delegate.
 */
public final class ConnectionCallbackAdapter implements ew.a {
  public final pt mDelegate;

  public ConnectionCallbackAdapter(pt delegate) {
    mDelegate = delegate;
  }

  @Override
  public final void a(int cause) {
    // Arguments pass through unchanged, including a null connectionHint.
    mDelegate.a(cause);
  }

  @Override
  public final void c(Bundle connectionHint) {
    mDelegate.c(connectionHint);
  }
}
