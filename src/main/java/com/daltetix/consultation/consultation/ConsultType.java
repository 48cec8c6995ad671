/*
 * Filters for consultation lists, each with its uppercase string value. fromValue maps text to a
 * filter without regard to case, accepting "Bookmarked" as BOOKMARK as well.
 */
package com.daltetix.consultation.consultation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum ConsultType {
    OPEN("OPEN"),
    SPAM("SPAM"),
    BOOKMARK("BOOKMARK"),
    ALL("ALL"),
    ARCHIVED("ARCHIVED");
    public static final Companion Companion = new Companion(null);
    private final String value;

    ConsultType(String $value) {
        this.value = $value;
    }

    public final String getValue() {
        return this.value;
    }


    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Any unmatched text, including null-free but unknown values, yields ALL, e.g. "archived"
         * gives ARCHIVED and "past" gives ALL; "ALL" itself also arrives through this fallback.
         */
        public final ConsultType fromValue(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            return StringsKt.equals(ConsultType.OPEN.getValue(), value, true) ? ConsultType.OPEN : StringsKt.equals(ConsultType.SPAM.getValue(), value, true) ? ConsultType.SPAM : (StringsKt.equals(ConsultType.BOOKMARK.getValue(), value, true) || StringsKt.equals(value, "Bookmarked", true)) ? ConsultType.BOOKMARK : StringsKt.equals(ConsultType.ARCHIVED.getValue(), value, true) ? ConsultType.ARCHIVED : ConsultType.ALL;
        }
    }
}
