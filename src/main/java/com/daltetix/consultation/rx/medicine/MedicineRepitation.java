/*
 * Gson model pairing a repeat option's key with its display text, which arrives under the JSON key
 * "display_value" and is stored in the frequency field.
 */
package com.daltetix.consultation.rx.medicine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep

public final class MedicineRepitation {
    @SerializedName("display_value")
    public String frequency;
    public String key;

    public final String getFrequency() {
        return this.frequency;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
