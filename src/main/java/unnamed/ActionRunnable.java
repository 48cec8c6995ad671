/*
 * Runnable that, when run, hands its stored target to the static ApiTypes.DispatcherOwner.dispatch
 * method.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final ApiTypes.DispatcherOwner target;

    public ActionRunnable(ApiTypes.DispatcherOwner target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ApiTypes.DispatcherOwner.dispatch(target);
    }
}
