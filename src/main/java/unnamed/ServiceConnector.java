/*
 * Provides one process-wide ServiceConnector, built as ServiceConnectorImpl from the application
 * context, whose subclass binds and unbinds keyed by ConnectionKey. A key joins an action, a
 * package and a user id. Its equals and hashCode cover all fields, so a key rebuilt from the same
 * values, as unbindService does, equals one built earlier.
 */
package unnamed;

import io.reactivex.functions.Action;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public abstract class ServiceConnector {
    public static ServiceConnector instance = null;
    public static final Object INSTANCE_LOCK = new Object();
    public static final class ConnectionKey {

        public final String action;
        public final String packageName;
        public final ComponentName component;
        public final int userId;

        /**
         * Action and package must both pass ArgumentChecks.checkNotEmpty. Component is always null
         * here, so these keys always take the action branch in toIntent and toString.
         */
        public ConnectionKey(String action, String packageName, int userId) {
            ArgumentChecks.checkNotEmpty(action);
            this.action = action;
            ArgumentChecks.checkNotEmpty(packageName);
            this.packageName = packageName;
            this.component = null;
            this.userId = userId;
        }

        public final ComponentName getComponent() {
            return component;
        }

        public final String getPackageName() {
            return packageName;
        }

        public final Intent toIntent(Context context) {
            // Action "x.BIND" with package "p" gives an Intent for that action limited to package
            // p.
            return action != null ? new Intent(action).setPackage(packageName) : new Intent().setComponent(component);
        }

        public final int getUserId(){
            return userId;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ConnectionKey)) {
                return false;
            }
            ConnectionKey other = (ConnectionKey) obj;
            return ObjectUtils.equal(action, other.action) && ObjectUtils.equal(packageName, other.packageName) && ObjectUtils.equal(component, other.component) && userId == other.userId;
        }

        @Override
        public final int hashCode() {
            return ObjectUtils.hash(action, packageName, component, Integer.valueOf(userId));
        }

        @Override
        public final String toString() {
            return action == null ? component.flattenToString() : action;
        }
    }

    public static ServiceConnector getInstance(Context context) {
        // The lock makes creation happen once even under concurrent first calls. The application
        // context keeps the singleton from holding on to whatever Context was passed, such as an
        // Activity.
        final Object INSTANCE_LOCK = ServiceConnector.INSTANCE_LOCK;
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new ServiceConnectorImpl(context.getApplicationContext());
            }
        }

        return instance;

    }
    public abstract boolean bindService(ServiceConnector.ConnectionKey connectionKey,
                                        ServiceConnection connection, String name);

    public abstract void unbindServiceImpl(ServiceConnector.ConnectionKey connectionKey,
                                           ServiceConnection connection, String name);

    /**
     * Builds a fresh key, so action and packageName must be non-empty here too.
     */
    public final void unbindService(String action, String packageName, int userId, ServiceConnection connection, String name) {
        unbindServiceImpl(new ServiceConnector.ConnectionKey(action, packageName, userId), connection, name);
    }
}
