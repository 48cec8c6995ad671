/*
 * Holds one lazily created ServiceBinder and binds or unbinds services on a given Context. It
 * declines to bind when the Intent names a component whose package PackageUtils reports as
 * stopped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collections;
import java.util.List;

public class ServiceBinder {
  public static volatile ServiceBinder instance;
  public static final Object LOCK = new Object();
  public ServiceBinder() {
    List<ServiceConnection> connections = Collections.emptyList();
  }
  public static ServiceBinder getInstance() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside it keeps two threads from both creating an instance.
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new ServiceBinder();
        }
      }
    }
    return instance;
  }
  public boolean bindService(Context context, Intent service,
      ServiceConnection conn, int flags) {
    return bindServiceInternal(context, context.getClass().getName(), service, conn, flags);
  }
  @SuppressLint("UntrackedBindService")
  public void unbindService(Context context, ServiceConnection conn) {
    context.unbindService(conn);
  }
  public final boolean bindServiceInternal(Context context, String className,
      Intent service, ServiceConnection conn, int flags) {
    ComponentName comp = service.getComponent();
    // Intents without an explicit component skip this check and go straight to bindService.
    if (comp != null && PackageUtils.isPackageStopped(context, comp.getPackageName())){
      return false;
    }
    return context.bindService(service, conn, flags);
  }
}
