/*
 * Names the states of an attachment message, with separate upload and send failures.
 */
package com.daltetix.consultation.chat;

public enum AttachmentMessageStatus {
    added,
    uploaded,
    sent,
    upload_fail,
    sent_fail
}
