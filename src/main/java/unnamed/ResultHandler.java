package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Callback run against an API client together with a pending Boolean result source.
 *
 * @param <A> The type of client the callback runs against.
 * @param <L> The type of the listener.
 */
public abstract class ResultHandler<A extends Api.AnyClient, L> {
    /**
     * The outcome of running against client goes to taskCompletionSource.
     */
    public abstract void handleResult(A client, TaskCompletionSource<Boolean> taskCompletionSource);
}
