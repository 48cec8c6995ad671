/*
 * Lists the two genders with their lowercase wire value, which Gson uses through @SerializedName
 * and fromValue uses for lookups. Each constant also holds a mutable id, and since enum constants
 * are shared, setId changes it for every user.
 */
package com.daltetix.consultation.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import kotlin.text.StringsKt;

public enum Gender {
    @SerializedName("male")
    Male("male"),
    @SerializedName("female")
    Female("female");
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public final String value;
    /** The server's id for this gender (select patient's gender_types); 0 until one is read. */
    private int id;

    private Gender(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * Matches only female, ignoring case, and falls back to Male for anything else: FEMALE
         * gives Female, while other, an empty string or male give Male.
         */
        public final Gender fromValue(String str) {
            Intrinsics.checkParameterIsNotNull(str, "value");
            if (StringsKt.equals(Gender.Female.getValue(), str, true)) {
                return Gender.Female;
            }
            return Gender.Male;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
