/*
 * Tells plain chat messages apart from attachment messages.
 */
package com.daltetix.consultation.chat;

public enum MessageType {
    message,
    attachment
}
