/*
 * Marks a lab entry as a single test or a package, matched from the JSON text TEST or PACKAGE.
 */
package com.daltetix.consultation.rx.labs;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum TestType {
    @SerializedName("TEST")
    TEST, @SerializedName("PACKAGE")
    PACKAGE;

    TestType() {
    }
}
