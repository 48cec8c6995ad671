package unnamed;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

/**
 * Helper class that encapsulates calls to an account accessor, containing
 * code for normal unexpected failure cases.
 */
public class AccountHelper extends lw.a {
  /**
   * Returns the Account or null if any unexpected failure encountered.
   */
  public static Account getAccountSafely(lw accountService) {
    if (accountService != null) {
      // The call runs with this process's identity. The finally block restores the caller's
      // identity on every path.
      long identityToken = Binder.clearCallingIdentity();
      try {
        return accountService.getAccount();
      } catch (RemoteException e) {
        // just catches to prevent the caller to enter a RemoteException.
      } finally {
        Binder.restoreCallingIdentity(identityToken);
      }
    }

    // Reached for a null service or a RemoteException.
    return null;
  }
}
