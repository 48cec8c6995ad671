/*
 * Holds one duration unit option from the JSON: a key and the display_value text shown for it,
 * with plain getters and setters and no checks.
 */
package com.daltetix.consultation.rx;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class RxDuration {
    @SerializedName("display_value")
    public String displayValue;
    public String key;

    public RxDuration() {
        super();
    }



    public final String getDisplayValue() {
        return this.displayValue;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setDisplayValue(final String s) {
        this.displayValue = s;
    }

    public final void setKey(final String s) {
        this.key = s;
    }
}
