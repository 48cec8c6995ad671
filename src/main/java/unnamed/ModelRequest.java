/*
 * Holds three values fixed at construction: a zab, an int retryCount and a GoogleApi; it has no
 * behavior beyond these final fields.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.zab;

public final class ModelRequest {
   public final zab descriptor;
   public final int retryCount;
   public final GoogleApi<?> callback;

   public ModelRequest(zab descriptor, int retryCount, GoogleApi<?> callback) {
      this.descriptor = descriptor;
      this.retryCount = retryCount;
      this.callback = callback;
   }
}
