/*
 * Declares a connection contract: disconnect, read its socket id and ConnectionState, and pass a
 * state with a ConnectionEventListener to onStateChange or tryTransition.
 */
package unnamed;

import com.pusher.client.connection.ConnectionEventListener;

import com.pusher.client.connection.ConnectionState;

public interface PusherConnection {
   void disconnect();

   String getSocketId();

   ConnectionState getState();

   void onStateChange(ConnectionState state, ConnectionEventListener listener);

   boolean tryTransition(ConnectionState state, ConnectionEventListener listener);
}
