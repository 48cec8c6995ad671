package unnamed;

/**
 * Callback run against an API client together with a pending Boolean result source.
 *
 * @param <A> The type of client the callback runs against.
 * @param <L> The type of the listener.
 */
public abstract class ResultHandler<A extends mt.b, L> {
    /**
     * The outcome of running against client goes to taskCompletionSource.
     */
    public abstract void handleResult(A client, pe0<Boolean> taskCompletionSource);
}
