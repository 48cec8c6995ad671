/*
 * Relays each state change to the object returned by ApiTypes.getHandler(owner), as a message with
 * code 1 whose object is the boxed flag.
 */
package unnamed;

public final class StateCallback implements StateMonitor.Listener {
    public final ApiTypes owner;

    public StateCallback(ApiTypes owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(boolean enabled) {
        ApiTypes.getHandler(owner).sendMessage(ApiTypes.getHandler(owner).obtainMessage(1, Boolean.valueOf(enabled)));
    }
}
