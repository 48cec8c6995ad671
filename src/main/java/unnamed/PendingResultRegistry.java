/*
 * Tracks pending API results and task completion sources so they can be failed in bulk. Both maps
 * are synchronized wrappers with weak keys. The Boolean stored with each entry decides whether
 * cancelAll includes it, while forceCancelAll fails every entry. trackTask registers a task and
 * adds a completion listener built from this registry and the source.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PendingResultRegistry {
    public final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
    public final Map<TaskCompletionSource<?>, Boolean> pendingTasks = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Static accessor returning the live task map itself, not a copy.
     */
    public static Map getPendingTasks(PendingResultRegistry registry) {
        return registry.pendingTasks;
    }

    public final <TResult> void trackTask(TaskCompletionSource<TResult> tSource, boolean willCancel) {
        this.pendingTasks.put(tSource, Boolean.valueOf(willCancel));
        tSource.getTask().addOnCompleteListener(new SubscriptionDisposer(this, tSource));
    }

    public final void cancelAll() {
        cancelTracked(false, GoogleApiManager.zahx);
    }

    public final void forceCancelAll() {
        cancelTracked(true, ConnectionStatus.CONNECTION_LOST);
    }

    public final boolean hasPending() {
        return (this.pendingResults.isEmpty() && this.pendingTasks.isEmpty()) ? false : true;
    }

    // Fails tracked results and tasks; without "all" only those marked for cancellation.
    public final void cancelTracked(boolean all, Status status) {
        HashMap<BasePendingResult<?>, Boolean> hashMap;
        HashMap<TaskCompletionSource<?>, Boolean> hashMap2;
        // Each map is copied while its own monitor is held, as iterating a synchronizedMap
        // requires. The failure loops below then run on snapshots and hold neither lock while
        // calling into results and tasks.
        synchronized (this.pendingResults) {
            hashMap = new HashMap<>(this.pendingResults);
        }
        synchronized (this.pendingTasks) {
            hashMap2 = new HashMap<>(this.pendingTasks);
        }
        for (Map.Entry<BasePendingResult<?>, Boolean> entry : hashMap.entrySet()) {
            if (!all && !entry.getValue().booleanValue()) {
                continue;
            }
            ((BasePendingResult) entry.getKey()).zab(status);
        }
        for (Map.Entry<TaskCompletionSource<?>, Boolean> entry2 : hashMap2.entrySet()) {
            // This uses the same filter as the loop above. trySetException leaves an already
            // completed task unchanged, so a task that finished first keeps its result.
            if (!all && !entry2.getValue().booleanValue()) {
                continue;
            }
            ((TaskCompletionSource) entry2.getKey()).trySetException(new ApiException(status));
        }
    }
}
