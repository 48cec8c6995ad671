/*
 * Holds an answer for Gson: selected values under "selected", extra values in other, and typed
 * text under "free_text". Each field may be null when its key is absent.
 */
package com.daltetix.consultation.chat.onemgquestions;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

@Keep
public final class Answer {
    @SerializedName("free_text")
    public String freeText;
    /**
     * Kept as sets, so a repeated value is stored once.
     */
    public Set<String> other;
    @SerializedName("selected")
    public Set<String> selectedOptions;

    public final String getFreeText() {
        return freeText;
    }

    public final Set<String> getOther() {
        return other;
    }

    public final Set<String> getSelectedOptions() {
        return selectedOptions;
    }

    public final void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public final void setOther(Set<String> other) {
        this.other = other;
    }

    public final void setSelectedOptions(Set<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }
}
