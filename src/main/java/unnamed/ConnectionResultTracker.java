package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.zai;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.Set;

/**
 * Collects the connection result and message reported for each API key and completes the
 * pending source once every key has reported.
 */
public final class ConnectionResultTracker {
  public TaskCompletionSource<Map<zai<?>, String>> completionSource;
  public ArrayMap<zai<?>, ConnectionResult> results;
  public ArrayMap<zai<?>, String> messages;
  public int pendingCount;
  public boolean hasFailure;

  /**
   * Stores the result and message for the given key; when the last pending key reports, fails
   * the source if any result was unsuccessful, otherwise completes it with the messages.
   */
  public final void recordResult(
      zai<?> apiKey, ConnectionResult connectionResult, String message) {
    results.put(apiKey, connectionResult);
    messages.put(apiKey, message);
    // pendingCount must start at the number of keys, each reporting once. A repeated key
    // overwrites its entries but still decrements.
    pendingCount--;

    if (!connectionResult.isSuccess()) {
      // hasFailure never resets: one failed result fails the whole set.
      hasFailure = true;
    }
    if (pendingCount == 0) {
      if (hasFailure) {
        // The exception receives every result, successful ones included.
        AvailabilityException exception = new AvailabilityException(results);
        completionSource.setException(exception);
      } else {
        completionSource.setResult(messages);
      }
    }
  }

  public final Set<zai<?>> getClientKeys() {
    // Holds only keys that have reported so far.
    return results.keySet();
  }
}
