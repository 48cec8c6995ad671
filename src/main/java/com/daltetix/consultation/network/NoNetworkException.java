/*
 * Checked exception with a caller-given message, outside the HttpException family.
 */
package com.daltetix.consultation.network;

public final class NoNetworkException extends Exception {
    public NoNetworkException(String errorMessage) {
        super(errorMessage);
    }
}
