/*
 * Completion listener that, once the task finishes, whether it succeeded, failed or was cancelled,
 * removes its TaskCompletionSource from the collection that PendingResultRegistry.getPendingTasks
 * returns for its registry.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SubscriptionDisposer implements OnCompleteListener {
   public final PendingResultRegistry registry;
   public final TaskCompletionSource subscriber;

   public SubscriptionDisposer(PendingResultRegistry registry, TaskCompletionSource subscriber) {
      this.registry = registry;
      this.subscriber = subscriber;
   }

   @Override
   public final void onComplete(Task task) {
      PendingResultRegistry.getPendingTasks(this.registry).remove(this.subscriber);
   }
}
