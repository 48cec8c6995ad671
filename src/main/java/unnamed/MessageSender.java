/*
 * Sends chat messages and uploads attachments over HTTP for callers that want RxJava Singles.
 * sendMessage2 and uploadAttachment wrap the blocking sendMessage and uploadAttachmentToServer in
 * Single.fromCallable. No request starts until subscription, and it runs on whatever scheduler the
 * subscriber picks. A message becomes a JSON body through buildMessageJson and
 * collectAttachmentIds and is sent as an authorized PUT, while an attachment becomes a multipart
 * request through buildUploadRequest. Each response body goes to a mapper together with the
 * original message or attachment.
 */
package unnamed;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.Request;
import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import com.daltetix.consultation.chat.MessageType;
import com.daltetix.consultation.chat.attachment.AttachmentType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSender implements MessageSenderApi {
  @Override
  public Single<SessionState> sendMessage2(final ChatMessage message) {
    Intrinsics.checkParameterIsNotNull(message, "message");
    // Any exception thrown inside the callable, including JSONException, reaches the subscriber as
    // an error.
    Single<SessionState> call = Single.fromCallable(new Callable() {

      @Override public final SessionState call() throws JSONException {
        return MessageSender.sendMessageBlocking(MessageSender.this, message);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(call, "Single.fromCallable { sendMessage(message) }");
    return call;
  }

  @Override
  public Single<AttachmentData> uploadAttachment(final AttachmentData attachment) {
    Intrinsics.checkParameterIsNotNull(attachment, "attachment");
    Single<AttachmentData> call = Single.fromCallable(new Callable() {

      @Override public final AttachmentData call() throws Exception {
        return MessageSender.uploadAttachmentBlocking(MessageSender.this, attachment);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(call, "Single.fromCallable { up…entToServer(attachment) }");
    return call;
  }

  /**
   * Returns an empty array for text messages and for a null type; an attachment message adds its
   * name only when that name is non-empty.
   */
  public final JSONArray collectAttachmentIds(final ChatMessage message) {
    final JSONArray attachments = new JSONArray();
    final MessageType[] messageType = {message.getType()};
    if (messageType[0] != null) {
      switch (messageType[0]) {
        case attachment:
          AttachmentData attachmentData = message.getAttachment();
          // An attachment message without attachment data throws NullPointerException.
          if (attachmentData == null) {
            Intrinsics.throwNpe();
            throw null;
          }
          String attachmentId = attachmentData.getName();
          if (!TextUtils.isEmpty(attachmentId)) {
            attachments.put(attachmentId);
          }
          break;
        case message:
          break;
        default:
          break;
      }
    }
    return attachments;
  }

  /**
   * Example: a text message "hi" in conversation 7 gives an object with conversation id 7, message
   * "hi" and an empty attachments array; a null type leaves only the conversation id.
   */
  public final String buildMessageJson(final ChatMessage message) throws JSONException {
    JSONObject object = new JSONObject();

    object.put(ExtraKeys.Companion.getConversationIdKey(), message.getConversationId());

    final MessageType[] messageType = {message.getType()};
    if (messageType[0] != null) {
      switch (messageType[0]) {
        case attachment:
          // Attachment messages send an empty message string alongside the attachment name.
          object.put(ExtraKeys.Companion.getMessageKey(), "");
          object.put(ExtraKeys.Companion.getAttachmentsKey(), this.collectAttachmentIds(message));
          break;
        case message:
          object.put(ExtraKeys.Companion.getMessageKey(), message.getText());
          object.put(ExtraKeys.Companion.getAttachmentsKey(), this.collectAttachmentIds(message));
          break;
        default:
          break;
      }
    }

    String json = object.toString();
    Intrinsics.checkExpressionValueIsNotNull(json, "`object`.toString()");
    return json;
  }

  /**
   * Carries one file read from the local path plus two form fields, the attachment's url and mime
   * type; both must be non-null or this throws NullPointerException.
   */
  public final Request buildUploadRequest(AttachmentData attachmentData) {
    ArrayList files = new ArrayList();
    files.add(new File(attachmentData.getLocalPath()));
    String url = ApiEndpoints.instance.getUploadAttachmentUrl();
    HashMap fields = new HashMap();
    String urlField = FormFields.fields.getUrlField();
    String attachmentUrl = attachmentData.getUrl();
    if (attachmentUrl == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    fields.put(urlField, attachmentUrl);
    String mimeTypeField = FormFields.fields.getMimeTypeField();
    String mimeType = attachmentData.getMimeType();
    if (mimeType == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    fields.put(mimeTypeField, mimeType);

    MediaType body;
    // The media type comes from the attachment type, not from the stored mime type; any type other
    // than image or pdf throws NoWhenBranchMatchedException.
    switch (attachmentData.getAttachmentType()) {
      case image:
        body = MediaType.get(MimeTypes.INSTANCE.getImageMimeType());
        break;
      case pdf:
        body = MediaType.get(MimeTypes.INSTANCE.getPdfMimeType());
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return RequestFactory.INSTANCE.buildMultipartRequest(url, files, fields, body);
  }

  public final SessionState sendMessage(final ChatMessage message) throws JSONException {
    String url = ApiEndpoints.instance.getAddConversationMessageUrl();
    String msgJson = this.buildMessageJson(message);
    // The JSON body goes out as a PUT, and the response text and the original message go to
    // MessageMapper to produce the session state.
    Request request = RequestFactory.INSTANCE.buildAuthPutRequest(url, msgJson);

    String response = ResponseBodyReader.instance.executeRequest(request);
    return MessageMapper.INSTANCE.parseResponse(message, response);
  }

  public final AttachmentData uploadAttachmentToServer(final AttachmentData attachment)
          throws JSONException, com.daltetix.consultation.network.HttpException {
    Request request = this.buildUploadRequest(attachment);

    String response = ResponseBodyReader.instance.executeRequest(request);
    // The mapper gets the original attachment along with the server reply to build the returned
    // data.
    return AttachmentMapper.instance.mapResponse(response, attachment);
  }

  /**
   * Static forwarder that sendMessage2's callable calls; exceptions pass through unchanged.
   */
  public static final SessionState sendMessageBlocking(MessageSender sender,
                                                       ChatMessage message)
          throws JSONException {
    return sender.sendMessage(message);
  }

  public static final AttachmentData uploadAttachmentBlocking(MessageSender sender,
                                                              AttachmentData attachment)
          throws JSONException, com.daltetix.consultation.network.HttpException {
    return sender.uploadAttachmentToServer(attachment);
  }

}
