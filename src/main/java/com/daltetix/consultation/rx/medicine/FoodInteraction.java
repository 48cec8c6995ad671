/*
 * Gson model pairing a food interaction key with its display text, which arrives under the JSON
 * key "display_value" and is stored in the interaction field.
 */
package com.daltetix.consultation.rx.medicine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class FoodInteraction {
    @SerializedName("display_value")
    public String interaction;


    public String key;

    public final String getInteraction() {
        return this.interaction;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
