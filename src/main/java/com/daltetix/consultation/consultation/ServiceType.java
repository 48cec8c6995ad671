/*
 * Converts service tier strings to FREE, PAID or PREMIUM, ignoring letter case. fromValue checks
 * PREMIUM first, then PAID, and returns FREE for anything else, so it never returns null.
 */
package com.daltetix.consultation.consultation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum ServiceType {
    FREE("free"), PAID("paid"), PREMIUM("premium");

    public static final Companion Companion = new Companion(null);
    public final String value;

    ServiceType(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        public Companion() {
        }

        public final ServiceType fromValue(String str) {
            Intrinsics.checkParameterIsNotNull(str, "value");
            if (StringsKt.equals(ServiceType.PREMIUM.getValue(), str, true)) {
                return ServiceType.PREMIUM;
            }
            // For example, "Paid" gives PAID, while "gold" or an empty string falls through to
            // FREE.
            return StringsKt.equals(ServiceType.PAID.getValue(), str, true) ? ServiceType.PAID : ServiceType.FREE;
        }

        public Companion(DefaultConstructorMarker bg) {
            this();
        }
    }

}
