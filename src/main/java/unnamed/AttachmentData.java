/*
 * Mutable holder for one chat attachment: its type, local file path, remote URL and thumbnail URL,
 * display name, MIME type, remote id and message status. The fields are public and also exposed
 * through getter/setter pairs, so both routes change the same state. Only the attachment type has
 * a guard: the constructor defaults it to AttachmentType.image and its setter rejects null, while
 * every other field starts null and its setter accepts null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.chat.AttachmentMessageStatus;
import com.daltetix.consultation.chat.attachment.AttachmentType;


public final class AttachmentData {

    public AttachmentType attachmentType;

    public String localPath;

    /**
     * Null until a caller sets it; nothing in this class derives it from the other fields.
     */
    public AttachmentMessageStatus status;

    public String thumbnailUrl;

    /**
     * Remote location, kept apart from localPath; both may be set at once, or either may be left
     * null.
     */
    public String url;

    public String name;

    public String mimeType;

    public String remoteId;

    public final String getUrl() {
        return this.url;
    }

    public final AttachmentType getAttachmentType() {
        return this.attachmentType;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final String getName() {
        return this.name;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getRemoteId() {
        return this.remoteId;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final AttachmentMessageStatus getStatus() {
        return this.status;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final void setAttachmentType(AttachmentType attachmentType) {
        // Throws on null, which keeps the non-null value the constructor puts in place.
        Intrinsics.checkParameterIsNotNull(attachmentType, "<set-?>");
        this.attachmentType = attachmentType;
    }

    public final void setLocalPath(String str) {
        this.localPath = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setThumbnailUrl(String str) {
        this.thumbnailUrl = str;
    }

    public final void setRemoteId(String str) {
        this.remoteId = str;
    }

    public final void setMimeType(String str) {
        this.mimeType = str;
    }

    public final void setStatus(AttachmentMessageStatus attachmentMessageStatus) {
        this.status = attachmentMessageStatus;
    }

    public AttachmentData() {
        AttachmentType attachmentType = AttachmentType.image;
        this.attachmentType = attachmentType;
    }
}
