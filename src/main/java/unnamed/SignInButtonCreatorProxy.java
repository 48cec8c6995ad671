/*
 * Client-side Binder proxy for the sign-in button creator interface, built on zaa with the given
 * interface descriptor. buildSignInButton writes the context wrapper and then the config into a
 * request parcel and sends it through zaa with code 2. It then reads a strong binder from the
 * reply, wraps it as an IObjectWrapper and recycles the reply.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.SignInButtonConfig;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class SignInButtonCreatorProxy extends zaa implements SignInButtonCreator {
   public SignInButtonCreatorProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator");
   }

   @Override
   public final IObjectWrapper buildSignInButton(IObjectWrapper context, SignInButtonConfig config) throws RemoteException {
      Parcel data = zaa();
      zac.zaa(data, context);
      zac.zaa(data, config);
      Parcel reply = zaa(2, data);
      IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return result;
   }
}
