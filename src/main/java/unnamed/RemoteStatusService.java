/*
 * Binder interface exposing a remote status code and an IObjectWrapper response; both calls may
 * throw RemoteException.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteStatusService extends IInterface {
    int getCode() throws RemoteException;

    IObjectWrapper getResponse() throws RemoteException;
}
