/*
 * Delivers one event on whatever thread runs it: the event's own callback first, then each
 * listener the dispatcher returns, and finally EventDispatcher.onDispatched with the same event.
 */
package unnamed;

import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final EventDispatcher dispatcher;
    public final DispatchEvent event;

    public DispatchRunnable(EventDispatcher dispatcher, DispatchEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public final void run() {
        event.getCallback().onEvent(event);
        for (DispatchListener listener : (List<DispatchListener>) EventDispatcher.getListeners(dispatcher)) {
            listener.onEvent(event);
        }
        EventDispatcher.onDispatched(dispatcher, event);
    }
}
