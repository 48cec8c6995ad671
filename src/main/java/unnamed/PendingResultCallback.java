/*
 * Declares one callback method that takes a BasePendingResult of any result type.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultCallback {
  void onPendingResult(BasePendingResult<?> result);
}
