/*
 * Callback pair: a failed connection with its ConnectionResult, or an account accessor granted
 * with its scopes.
 */
package unnamed;

import com.google.android.gms.common.internal.IAccountAccessor;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface AuthCallbacks {
  void onConnectionFailed(ConnectionResult result);

  void onAuthorized(IAccountAccessor account, Set<Scope> scopes);
}
