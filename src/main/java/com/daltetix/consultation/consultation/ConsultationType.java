/*
 * Parses consultation list categories from strings into five enum constants, ignoring letter case,
 * where each constant's value is its upper-case name. fromValue tries OPEN, SPAM, BOOKMARK (also
 * accepting "Bookmarked"), ALL (also accepting "All Queries") and ARCHIVED, in that order. It
 * never returns null.
 */
package com.daltetix.consultation.consultation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public enum ConsultationType {
    OPEN("OPEN"), SPAM("SPAM"), BOOKMARK("BOOKMARK"), ALL("ALL"), ARCHIVED("ARCHIVED");

    public static final Companion Companion = new Companion(null);
    public final String value;

    ConsultationType(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        public Companion() {
        }

        public final ConsultationType fromValue(String str) {
            Intrinsics.checkParameterIsNotNull(str, "value");
            // The third argument true makes the comparison ignore case, so "open", "Open" and
            // "OPEN" all give OPEN.
            if (StringsKt.equals(ConsultationType.OPEN.getValue(), str, true)) {
                return ConsultationType.OPEN;
            }
            if (StringsKt.equals(ConsultationType.SPAM.getValue(), str, true)) {
                return ConsultationType.SPAM;
            }
            // The negated checks nest the remaining cases: a match on "BOOKMARK" or "Bookmarked"
            // in any case skips every inner block and reaches the BOOKMARK return at the bottom.
            if (!StringsKt.equals(ConsultationType.BOOKMARK.getValue(), str, true)) {
                if (!StringsKt.equals(str, "Bookmarked", true)) {
                    if (!StringsKt.equals(ConsultationType.ALL.getValue(), str, true)) {
                        if (!StringsKt.equals(str, "All Queries", true)) {
                            // Unmatched values fall back to ALL
                            return StringsKt.equals(ConsultationType.ARCHIVED.getValue(), str, true) ? ConsultationType.ARCHIVED : ConsultationType.ALL;
                        }
                    }
                    // Reached for "ALL" or "All Queries" in any letter case.
                    return ConsultationType.ALL;
                }
            }
            return ConsultationType.BOOKMARK;
        }

        public Companion(DefaultConstructorMarker bg) {
            this();
        }
    }
}
