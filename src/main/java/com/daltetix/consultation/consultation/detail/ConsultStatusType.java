/*
 * String constants for the two consultation status actions, cancel and reschedule. @Keep stops
 * code shrinking from removing or renaming them.
 */
package com.daltetix.consultation.consultation.detail;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ConsultStatusType {

    public static final Companion Companion = new Companion(null);

    public static final String CANCEL = "cancel";

    public static final String RESCHEDULE = "reschedule";

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
