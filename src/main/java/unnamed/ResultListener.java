/*
 * Declares one callback that receives a LifecycleResult.
 */
package unnamed;

public interface ResultListener {
  void onResult(LifecycleResult lifecycleResult);
}
