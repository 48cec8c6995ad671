/*
 * Checked base type for HTTP failures, carrying only a message.
 */
package com.daltetix.consultation.network;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
