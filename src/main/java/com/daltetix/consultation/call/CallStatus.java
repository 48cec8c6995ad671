/*
 * Holds one call status as a raw value and the text to show for it; @Keep stops code shrinking
 * from removing or renaming the class.
 */
package com.daltetix.consultation.call;

import androidx.annotation.Keep;

@Keep
public final class CallStatus {
	public String value;
	public String displayValue;

	public final String getDisplayValue() {
		return this.displayValue;
	}

	public final void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
