/*
 * Holds a duration as an int amount with a unit string and a display string, filled by Gson from
 * JSON (the display string comes from the "display_value" key) and carried between Android
 * components as a Parcelable. writeToParcel writes the value, unit and display string in that
 * order, and DurationCreator reads them back in the same order, so the two must change together.
 */
package com.daltetix.consultation.rx.medicine;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class Duration implements Parcelable {
    public int value;

    public String unit;
    @SerializedName("display_value")
    public String displayingUnit;

    public final String getDisplayingUnit() {
        return this.displayingUnit;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setDisplayingUnit(String displayingUnit) {
        this.displayingUnit = displayingUnit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final void setValue(int value) {
        this.value = value;
    }


    public Duration(int value, String unit, String displayingUnit) {
        this.value = value;
        this.unit = unit;
        this.displayingUnit = displayingUnit;
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter
    public Duration(int value, String unit, String displayingUnit, int mask, DefaultConstructorMarker marker) {
        // Example: the no-arg constructor passes mask 7 (bits 1, 2 and 4), so value becomes 5
        // rather than the 0 it passed, and both strings become null.
        this((mask & 1) != 0 ? 5 : value, (mask & 2) != 0 ? null : unit, (mask & 4) != 0 ? null : displayingUnit);
    }

    public Duration() {
        this(0, (String) null, (String) null, 7, (DefaultConstructorMarker) null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "parcel");
        dest.writeInt(this.value);
        dest.writeString(this.unit);
        dest.writeString(this.displayingUnit);
    }

    public static final class DurationCreator implements Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel readValue) {
            Intrinsics.checkParameterIsNotNull(readValue, "in");
            // Java evaluates arguments left to right, so the int and the two strings are read in
            // the order writeToParcel wrote them.
            return new Duration(readValue.readInt(), readValue.readString(), readValue.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new Duration[size];
        }
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding a Duration, and
     * Medicine calls it directly for its nested duration.
     */
    public static final Parcelable.Creator CREATOR = new DurationCreator();
}
