/*
 * Binder interface with one remote call taking a zzk and an IObjectWrapper and returning a
 * boolean; as a remote call it may throw RemoteException.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzk;

public interface RemoteServiceBinder extends IInterface {
    boolean requestConnection(zzk request, IObjectWrapper objectWrapper) throws RemoteException;
}
