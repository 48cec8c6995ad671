/*
 * Two-state outcome; name() and valueOf() use these exact lower-case spellings.
 */
package com.daltetix.consultation.network;

public enum ResponseStatus {
    success, error,
}
