/*
 * Enumerates times of day for intake; Gson reads and writes the lowercase names given in
 * SerializedName, while value holds a separate label string.
 */
package com.daltetix.consultation.rx.medicine;

import com.google.gson.annotations.SerializedName;

public enum Time {
    @SerializedName("morning")
    MORNING("Morning"),
    @SerializedName("afternoon")
    AFTERNOON("Afternoon"),
    @SerializedName("night")
    NIGHT("Night"),
    @SerializedName("sos")
    SOS("sos");

    public final String value;

    public final String getValue() {
        return this.value;
    }

    private Time(String value) {
        this.value = value;
    }
}
