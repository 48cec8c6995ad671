package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. Both calls cross processes and may throw RemoteException.
 */
public interface RemoteStatusService extends IInterface {
    int getCode() throws RemoteException;

    ObjectWrapper getResponse() throws RemoteException;
}
