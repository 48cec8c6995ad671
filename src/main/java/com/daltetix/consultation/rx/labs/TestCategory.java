/*
 * Sets a lab test's category; Gson maps the JSON strings Pathology and Radiology to these
 * constants.
 */
package com.daltetix.consultation.rx.labs;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum TestCategory {
    @SerializedName("Pathology")
    PATHOLOGY, @SerializedName("Radiology")
    RADIOLOGY;

    TestCategory() {
    }
}
