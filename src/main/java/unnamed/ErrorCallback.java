/*
 * Adds an error callback, with message and exception, to Pusher channel event listening.
 */
package unnamed;

import com.pusher.client.channel.ChannelEventListener;

public interface ErrorCallback extends ChannelEventListener {
  @SuppressWarnings({"Bound_Nullness_Error_Assignment", "Bound_Nullness_Error_RT_Return"})
  void onError(String errorMessage, Exception ex);

}
