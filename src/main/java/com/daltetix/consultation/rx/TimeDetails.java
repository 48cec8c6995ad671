/*
 * Holds one test time option from the JSON: a key plus its display_value text, which lands in the
 * field named time, with plain getters and setters and no checks.
 */
package com.daltetix.consultation.rx;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class TimeDetails {
    public String key;
    @SerializedName("display_value")
    public String time;

    public TimeDetails() {
        super();
    }


    public final String getKey() {
        return this.key;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setKey(final String s) {
        this.key = s;
    }

    public final void setTime(final String s) {
        this.time = s;
    }
}
