/*
 * Each onAction event posts a new PostedAction, built from this dispatcher, to the handler that
 * ApiTypes.getHandler returns for the owner's outer object.
 */
package unnamed;

public final class ActionDispatcher implements EventSource.EventListener {
    public final ApiTypes.DispatcherOwner owner;

    public ActionDispatcher(ApiTypes.DispatcherOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        ApiTypes.getHandler(this.owner.getOuter()).post(new PostedAction(this));
    }
}
