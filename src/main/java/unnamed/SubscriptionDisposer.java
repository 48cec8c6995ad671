package unnamed;

public final class SubscriptionDisposer implements CompletionListener {
   public final PendingResultRegistry registry;
   public final Subscriber subscriber;

   public SubscriptionDisposer(PendingResultRegistry registry, Subscriber subscriber) {
      this.registry = registry;
      this.subscriber = subscriber;
   }

   @Override
   public final void onComplete(CompletedTask task) {
      // The subscriber is dropped from the pending set once the task completes, whatever the
      // task's result.
      PendingResultRegistry.getPendingTasks(this.registry).remove(this.subscriber);
   }
}
