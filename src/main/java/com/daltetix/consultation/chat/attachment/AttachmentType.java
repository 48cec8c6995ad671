/*
 * Names attachment kinds together with the string used for each.
 */
package com.daltetix.consultation.chat.attachment;

public enum AttachmentType {
    image("image"),
    pdf("pdf");

    public static final Companion Companion = new Companion();
    public final String value;

    AttachmentType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Anything other than "pdf" in any letter case, including null, falls back to image: "PDF"
         * gives pdf, "video" gives image.
         */
        public final AttachmentType fromValue(String type) {
            return AttachmentType.pdf.getValue().equalsIgnoreCase(type) ? AttachmentType.pdf : AttachmentType.image;
        }
    }
}
