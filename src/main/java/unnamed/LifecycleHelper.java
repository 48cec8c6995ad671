/*
 * Declares a registry of LifecycleCallback objects stored under a string tag and looked up by tag
 * and expected class.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleHelper {
  void addCallback(String tag, LifecycleCallback lifecycleCallback);

  <T extends LifecycleCallback> T getCallback(String tag, Class<T> cls);
}
