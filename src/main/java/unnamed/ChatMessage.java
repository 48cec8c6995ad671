/*
 * A plain mutable holder: each field has a getter and setter pair with no checks, so any field may
 * be null until a caller sets it. date and time stay strings exactly as the callers give them.
 */
package unnamed;

import com.daltetix.consultation.chat.MessageType;
import com.daltetix.consultation.chat.SenderType;

/**
 * One row of a chat: a text message, an attachment or a prescription, as ChatResponseParser reads
 * it from the server and as ChatFragment builds it before sending. Written from its callers.
 */
public final class ChatMessage {
    private String id;
    private MessageType type;
    private String text;
    private SenderType senderType;
    private String date;
    private String time;
    private String conversationId;
    private AttachmentData attachment;
    /**
     * Public, unlike the other fields, so callers can write it directly as well as through
     * setPrescription.
     */
    public Prescription2 prescription;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public MessageType getType() { return type; }
    public void setType(MessageType type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public SenderType getSenderType() { return senderType; }
    public void setSenderType(SenderType senderType) { this.senderType = senderType; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public AttachmentData getAttachment() { return attachment; }
    public void setAttachment(AttachmentData attachment) { this.attachment = attachment; }
    public Prescription2 getPrescription() { return prescription; }
    public void setPrescription(Prescription2 prescription) { this.prescription = prescription; }
}
