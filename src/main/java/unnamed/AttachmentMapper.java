package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of the attachment upload (MessageSender.uploadAttachmentToServer) into the
 * uploaded attachment: the stored name, which add_conversation_message then names in its
 * attachments list, and the file's url. An "error" answer throws, so the upload fails.
 */
public final class AttachmentMapper {
    public static final AttachmentMapper instance = new AttachmentMapper();

    public final AttachmentData mapResponse(String response, AttachmentData attachment) throws JSONException, com.daltetix.consultation.network.HttpException {
        JSONObject json = new JSONObject(response);
        if (!json.isNull(ParserConstants.INSTANCE.getERROR())) {
            throw new com.daltetix.consultation.network.HttpException(json.getString(ParserConstants.INSTANCE.getERROR()));
        }
        AttachmentData uploaded = new AttachmentData();
        uploaded.setAttachmentType(attachment.getAttachmentType());
        uploaded.setLocalPath(attachment.getLocalPath());
        uploaded.setMimeType(attachment.getMimeType());
        uploaded.setName(json.getString(ParserConstants.INSTANCE.getNameKey()));
        uploaded.setUrl(json.isNull(ParserConstants.URL) ? attachment.getUrl() : json.getString(ParserConstants.URL));
        uploaded.setStatus(attachment.getStatus());
        return uploaded;
    }
}
