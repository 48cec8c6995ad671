/*
 * A mutable holder that pairs a value with its display text; both fields start null, and @Keep
 * stops code shrinking from renaming or removing them.
 */
package com.daltetix.consultation.consultation;

import androidx.annotation.Keep;

@Keep
public final class ErxReason {
    public String displayValue;
    public String value;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String str) {
        this.value = str;
    }

    public final String getDisplayValue() {
        return this.displayValue;
    }

    public final void setDisplayValue(String str) {
        this.displayValue = str;
    }
}
