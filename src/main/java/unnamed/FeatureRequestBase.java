/*
 * Abstract task whose subclasses report, for a given dispatcher owner, the Feature array they
 * require and whether the feature is supported; the priority is passed to BaseTask.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public abstract class FeatureRequestBase extends BaseTask {
  public FeatureRequestBase(int priority) {
    super(priority);
  }

  public abstract Feature[] getRequiredFeatures(ApiTypes.DispatcherOwner<?> dispatcherOwner);

  public abstract boolean isFeatureSupported(ApiTypes.DispatcherOwner<?> dispatcherOwner);
}
