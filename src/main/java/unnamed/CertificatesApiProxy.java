/*
 * Sends one Binder transaction, code 5, to the interface named in the constructor, writing a zzk
 * and then an IObjectWrapper, and returns the boolean read from the reply.
 */
package unnamed;

import com.google.android.gms.common.internal.zzm;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzk;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

public final class CertificatesApiProxy extends zza implements zzm {
   public CertificatesApiProxy(IBinder binder) {
      super(binder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
   }

   @Override
   public final boolean zza(zzk certificate, IObjectWrapper wrapper) throws RemoteException {
      Parcel data = this.zza();
      zzc.zza(data, certificate);
      zzc.zza(data, wrapper);
      Parcel reply = this.zza(5, data);
      boolean result = zzc.zza(reply);
      // The reply is recycled only after the boolean has been read from it.
      reply.recycle();
      return result;
   }
}
