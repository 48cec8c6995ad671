/*
 * Exposes one getter returning a Play services Status object.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusHolder {
   Status getStatus();
}
