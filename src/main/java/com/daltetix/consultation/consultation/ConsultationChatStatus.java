/*
 * Maps chat status strings to three enum constants and back. Each constant keeps its lowercase
 * string in value, and Companion.fromValue matches input exactly and case-sensitively against
 * those strings.
 */
package com.daltetix.consultation.consultation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ConsultationChatStatus {
    OPEN("open"), CLOSED("closed"), DOCTOR_CHANGED("doctor_changed");

    /**
     * Callers reach fromValue through this shared instance, as in
     * ConsultationChatStatus.Companion.fromValue("open").
     */
    public static final Companion Companion = new Companion(null);
    public final String value;

    ConsultationChatStatus(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        public Companion() {
        }

        public final ConsultationChatStatus fromValue(String str) {
            Intrinsics.checkParameterIsNotNull(str, "value");
            if (Intrinsics.areEqual(str, ConsultationChatStatus.OPEN.getValue())) {
                return ConsultationChatStatus.OPEN;
            }
            if (Intrinsics.areEqual(str, ConsultationChatStatus.CLOSED.getValue())) {
                return ConsultationChatStatus.CLOSED;
            }
            if (Intrinsics.areEqual(str, ConsultationChatStatus.DOCTOR_CHANGED.getValue())) {
                return ConsultationChatStatus.DOCTOR_CHANGED;
            }
            // Any string that is not exactly "open", "closed" or "doctor_changed" ends here,
            // including "Open", so callers must handle a null result.
            return null;
        }

        public Companion(DefaultConstructorMarker bg) {
            this();
        }
    }

}
