package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzk;

/**
 * The call may throw RemoteException if the remote side fails.
 */
public interface RemoteServiceBinder extends IInterface {
    boolean requestConnection(zzk request, ObjectWrapper objectWrapper) throws RemoteException;
}
