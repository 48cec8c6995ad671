/*
 * Pairs a listener-registration method with a result handler, both typed for any Play services API
 * client; both public fields start null until callers assign them.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;

public final class MedicineSourcePair {

  public RegisterListenerMethod<Api.AnyClient, ?> localSource;
  public ResultHandler<Api.AnyClient, ?> remoteSource;

}
