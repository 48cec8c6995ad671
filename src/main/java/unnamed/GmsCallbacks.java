/*
 * Binder callback interface with three methods. Stub decodes an incoming transaction by its code,
 * reads the arguments from the request parcel in a fixed order, calls the matching method, and
 * then writes a no-exception reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.internal.common.zzc;

public interface GmsCallbacks extends IInterface {
    void onServiceConnected(int i, IBinder iBinder, Bundle bundle);

    void onServiceConnectedWithInfo(int i, IBinder iBinder, zzb info);

    void onStatusChanged(int i, Bundle bundle);

    public static abstract class Stub extends com.google.android.gms.internal.common.zzb implements GmsCallbacks {
        public Stub() {
            super("com.google.android.gms.common.internal.IGmsCallbacks");
        }

        @Override
        public final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) {
            if (i == 1) {
                onServiceConnected(parcel.readInt(), parcel.readStrongBinder(), zzc.zza(parcel, Bundle.CREATOR));
            } else if (i == 2) {
                onStatusChanged(parcel.readInt(), zzc.zza(parcel, Bundle.CREATOR));
            } else if (i != 3) {
                return false;
            } else {
                onServiceConnectedWithInfo(parcel.readInt(), parcel.readStrongBinder(), zzc.zza(parcel, zzb.CREATOR));
            }
            parcel2.writeNoException();
            return true;
        }
    }
}
