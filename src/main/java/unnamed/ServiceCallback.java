/*
 * Adds connected and error callbacks to PusherConnection's contract.
 */
package unnamed;

public interface ServiceCallback extends PusherConnection {


   void onConnected();

   void onError(String message);

}
