/*
 * Subclass of iw that forwards H (as q), e, g and p to connectionHelper, while i defers to the
 * superclass. The constructor passes nulls and 0 to super, so connectionHelper must be assigned
 * before any forwarding method runs.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceClient<T extends IInterface> extends iw<T> {
   public mt.h<T> connectionHelper;

   @Override
   public void H(int state, T service) {
      this.connectionHelper.q(state, service);
   }

   @Override
   public String e() {
      return this.connectionHelper.e();
   }

   @Override
   public T g(IBinder binder) {
      return this.connectionHelper.g(binder);
   }

   @Override
   public int i() {
      return super.i();
   }

   public mt.h<T> getConnectionHelper() {
      return this.connectionHelper;
   }

   @Override
   public String p() {
      return this.connectionHelper.p();
   }

   protected ServiceClient() {
      super(null, null, 0, null, null, null);
   }
}
