/*
 * Binder-style interface that builds a sign-in button from a wrapped context and a config,
 * returning another IObjectWrapper; remote calls may throw RemoteException.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.SignInButtonConfig;

public interface SignInButtonCreator extends IInterface {
    public IObjectWrapper buildSignInButton(IObjectWrapper context, SignInButtonConfig config) throws RemoteException;
}
