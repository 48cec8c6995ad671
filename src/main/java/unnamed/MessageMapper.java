/*
 * Turns the raw JSON reply to a sent chat message into a SessionState that carries the message and
 * a ResponseWrapper status. An error key wins outright. Otherwise a success key plus a message id
 * gives success, and optional flags, title, subtitle, date and time are copied where present. Any
 * other shape falls through to a bare error status.
 */
package unnamed;

import com.daltetix.consultation.network.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps API response to Message data model
 */
@SuppressWarnings("ALL")
public final class MessageMapper {
  /**
   * Single shared instance; parseResponse keeps no fields of its own.
   */
  public static final MessageMapper INSTANCE = new MessageMapper();

  /**
   * Throws JSONException when the response is not a JSON object or a present key holds the wrong
   * type; chatMessage is changed in place and attached to the result.
   */
  public final SessionState parseResponse(ChatMessage chatMessage, String response)
      throws JSONException {

    JSONObject jsonObject = new JSONObject(response);
    SessionState message = new SessionState();
    ResponseWrapper connectionStatus = new ResponseWrapper();

    // isNull is true for a missing key and for an explicit JSON null, so an error key set to null
    // does not count as an error.
    if (!jsonObject.isNull(ParserConstants.INSTANCE.getERROR())) {
      connectionStatus.setStatus(ResponseStatus.error);
      String errorMessage = jsonObject.getString(ParserConstants.INSTANCE.getERROR());
      connectionStatus.setMessage(errorMessage);
      message.setListener(chatMessage);
      message.setAuthToken(connectionStatus);

      return message;
    }

    if (!jsonObject.isNull(ParserConstants.INSTANCE.getSuccessKey())) {
      // Each flag is set only when its key is present and non-null, otherwise the SessionState
      // default stays.
      if (!jsonObject.isNull(ParserConstants.INSTANCE.getShowBookmarkIconKey())) {
        message.setFlagC(jsonObject.getBoolean(ParserConstants.INSTANCE.getShowBookmarkIconKey()));
      }

      if (!jsonObject.isNull(ParserConstants.INSTANCE.getIsBookmarkedKey())) {
        message.setFlagD(jsonObject.getBoolean(ParserConstants.INSTANCE.getIsBookmarkedKey()));
      }

      if (!jsonObject.isNull(ParserConstants.INSTANCE.getUnspamFlagKey())) {
        message.setCanUnmarkSpam(jsonObject.getBoolean(ParserConstants.INSTANCE.getUnspamFlagKey()));
      }

      if (!jsonObject.isNull(ParserConstants.INSTANCE.getSpamFlagKey())) {
        message.setCanMarkSpam(jsonObject.getBoolean(ParserConstants.INSTANCE.getSpamFlagKey()));
      }

      if (!jsonObject.isNull(ParserConstants.INSTANCE.getReassignFlagKey())) {
        message.setCanReassign(jsonObject.getBoolean(ParserConstants.INSTANCE.getReassignFlagKey()));
      }

      if (!jsonObject.isNull(ParserConstants.INSTANCE.getMarkClosedFlagKey())) {
        message.setCanClose(jsonObject.getBoolean(ParserConstants.INSTANCE.getMarkClosedFlagKey()));
      }

      if (!jsonObject.isNull(ParserConstants.TITLE)) {
        message.title = jsonObject.getString(ParserConstants.TITLE);
      }

      if (!jsonObject.isNull(ParserConstants.SUBTITLE)) {
        message.subtitle = jsonObject.getString(ParserConstants.SUBTITLE);
      }

      // Without a message id, the success branch still ends with the error status below, even
      // though flags and title were already copied.
      if (!jsonObject.isNull(ParserConstants.INSTANCE.getMessageIdKey())) {
        chatMessage.setId(jsonObject.getString(ParserConstants.INSTANCE.getMessageIdKey()));

        if (!jsonObject.isNull(ParserConstants.INSTANCE.getDateKey())) {
          chatMessage.setDate(jsonObject.getString(ParserConstants.INSTANCE.getDateKey()));
        }

        if (!jsonObject.isNull(ParserConstants.INSTANCE.getTimeKey())) {
          chatMessage.setTime(jsonObject.getString(ParserConstants.INSTANCE.getTimeKey()));
        }

        connectionStatus.setStatus(ResponseStatus.success);
        message.setListener(chatMessage);
        message.setAuthToken(connectionStatus);

        return message;
      }
    }

    connectionStatus.setStatus(ResponseStatus.error);
    message.setListener(chatMessage);
    message.setAuthToken(connectionStatus);

    return message;
  }
}
