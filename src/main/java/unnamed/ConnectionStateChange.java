package unnamed;

import com.pusher.client.connection.ConnectionState;

import java.util.logging.Logger;

/**
 * Represents a change from one connection state to another.
 */
public class ConnectionStateChange {
    public static final Logger LOGGER = Logger.getLogger(ConnectionStateChange.class.getName());

    public final ConnectionState previousState;
    public final ConnectionState currentState;

    /**
     * Constructs an instance with the states specified.
     *
     * @param previousState the previous connection state
     * @param currentState  the current connection state
     */
    public ConnectionStateChange(final ConnectionState previousState, final ConnectionState currentState) {
        // A change to the same state is only logged at FINE and is still constructed.
        if (previousState == currentState) {
            LOGGER.fine("Attempted to create an connection state update where both previous and current state are: " + currentState);
        }

        this.previousState = previousState;
        this.currentState = currentState;
    }

    /**
     * @return the current connection state
     */
    public ConnectionState getCurrentState() {
        return currentState;
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        if (object != null && object instanceof ConnectionStateChange) {
            ConnectionStateChange stateChange = (ConnectionStateChange) object;
            // States are compared by reference, so the order matters: A to B does not equal B to
            // A.
            if (currentState == stateChange.currentState && previousState == stateChange.previousState) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The sum ignores order, so A to B and B to A hash alike, which equals allows. Both states
        // must be non-null here, even though equals accepts null states.
        return previousState.hashCode() + currentState.hashCode();
    }
}
