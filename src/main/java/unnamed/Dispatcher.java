/*
 * Runs asynchronous calls under two limits: at most maxRequests running in total, and at most
 * maxRequestsPerHost running for any one host. enqueue starts a call on the shared executor or
 * parks it in readyAsyncCalls. finished removes a completed call and runs promoteCalls, which
 * moves parked calls into the running set in queue order while the limits allow.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {
  public ExecutorService executorService;

  public int maxRequests = 64;
  public int maxRequestsPerHost = 5;

  public final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

  public final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

  public Dispatcher() {
    new ArrayDeque<>();
  }

  public synchronized void enqueue(RealCall.AsyncCall call) {
    // With the defaults, a sixth call for a host that already has five running calls is parked,
    // even when fewer than 64 calls run in total.
    if (this.runningAsyncCalls.size() < this.maxRequests && runningCallsForHost(call) < this.maxRequestsPerHost) {
      this.runningAsyncCalls.add(call);
      getExecutorService().execute(call);
    } else {
      this.readyAsyncCalls.add(call);
    }
  }

  public synchronized void finished(RealCall.AsyncCall call) {
    if (!this.runningAsyncCalls.remove(call)) {
      throw new AssertionError("AsyncCall wasn't running!");
    }
    promoteCalls();
  }

  public synchronized ExecutorService getExecutorService() {
    if (executorService == null)
      executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), Util.threadFactory("OkHttp Dispatcher", false));
    return executorService;
  }

  public final void promoteCalls() {
    if (this.runningAsyncCalls.size() >= this.maxRequests) return; // Already running max capacity.
    if (this.readyAsyncCalls.isEmpty()) return; // No ready calls to promote.
    for (Iterator<RealCall.AsyncCall> i = this.readyAsyncCalls.iterator(); i.hasNext(); ) {
      RealCall.AsyncCall call = i.next();
      // A parked call whose host is at its limit keeps its place, so later calls for other hosts
      // can still be promoted past it.
      if (runningCallsForHost(call) < this.maxRequestsPerHost) {
        i.remove();
        this.runningAsyncCalls.add(call);
        getExecutorService().execute(call);
      }
      if (this.runningAsyncCalls.size() >= this.maxRequests) return; // Reached max capacity.
    }
  }

  public final int runningCallsForHost(RealCall.AsyncCall call) {
    int result = 0;
    for (RealCall.AsyncCall c : this.runningAsyncCalls) {
      if (c.host().equals(call.host())) result++;
    }
    return result;
  }
}
