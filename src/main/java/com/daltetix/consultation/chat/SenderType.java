/*
 * Maps each sender kind to the string used for it, and back from that string.
 */
package com.daltetix.consultation.chat;

public enum SenderType {
    user("user"),
    doctor("doctor"),
    notification("notification");

    public static final Companion Companion = new Companion();
    public final String value;

    SenderType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Matches exactly, case included; any other string, or null, gives null instead of
         * throwing. Example: "doctor" gives doctor, "Doctor" gives null.
         */
        public final SenderType fromValue(String value) {
            return SenderType.user.getValue().equals(value) ? SenderType.user
                    : SenderType.doctor.getValue().equals(value) ? SenderType.doctor
                    : SenderType.notification.getValue().equals(value) ? SenderType.notification : null;
        }
    }
}
