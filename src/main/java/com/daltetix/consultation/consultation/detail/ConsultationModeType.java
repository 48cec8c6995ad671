/*
 * String constants naming the three consultation modes: call, chat and video. @Keep stops code
 * shrinking from removing or renaming the class and its fields.
 */
package com.daltetix.consultation.consultation.detail;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ConsultationModeType {

    public static final Companion Companion = new Companion(null);

    public static final String CALL = "call";

    public static final String CHAT = "chat";

    public static final String VIDEO = "video";

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
