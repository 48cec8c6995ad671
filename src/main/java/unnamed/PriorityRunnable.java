/*
 * Runs the task after setting the current thread's Android priority, and leaves that priority in
 * place afterwards.
 */
package unnamed;

public final class PriorityRunnable implements Runnable {
   public final Runnable task;
   public final int priority;

   public PriorityRunnable(Runnable task, int priority) {
      this.task = task;
      this.priority = priority;
   }

   @Override
   public final void run() {
      android.os.Process.setThreadPriority(this.priority);
      this.task.run();
   }
}
