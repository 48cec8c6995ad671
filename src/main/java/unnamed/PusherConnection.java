package unnamed;

import com.pusher.client.connection.ConnectionState;

/**
 * Connection contract built on the Pusher client's ConnectionState values.
 */
public interface PusherConnection {
   void disconnect();

   String getSocketId();

   ConnectionState getState();

   void onStateChange(ConnectionState state, PusherConnectionListener listener);

   boolean tryTransition(ConnectionState state, PusherConnectionListener listener);
}
