/*
 * Describes a follow-up interval as an integer value with a unit string and a display string (JSON
 * key display_value). It is parcelled as an int followed by two strings. FollowUpDetails embeds it
 * without a presence flag and writes and reads it through these methods directly.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class FollowUpSchedule implements Parcelable
{


    public static final Creator CREATOR = new FollowUpScheduleCreator();
    public int                 value;

    public String              unit;

    @SerializedName("display_value")
    public String              displayingUnit;

    public final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    public final String getUnit()
    {
        return unit;
    }

    public final void setUnit(String unit)
    {
        this.unit = unit;
    }

    public final String getDisplayingUnit()
    {
        return displayingUnit;
    }

    public final void setDisplayingUnit(String displayingUnit)
    {
        this.displayingUnit = displayingUnit;
    }

    public FollowUpSchedule(int value, String unit, String displayingUnit) {
        this.value = value;
        this.unit = unit;
        this.displayingUnit = displayingUnit;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public FollowUpSchedule(int value, String unit, String displayingUnit, int mask, DefaultConstructorMarker marker) {
        // Here the default is 0 rather than null because value is a primitive int; the default
        // constructor's mask 7 gives value 0 and both strings null.
        this((mask & 1) != 0 ? 0 : value,
                (mask & 2) != 0 ? null : unit,
                (mask & 4) != 0 ? null : displayingUnit);
    }

    public FollowUpSchedule() {
        this(0, (String)null, (String)null, 7, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Since value is a primitive, it is always written and has no null case.
        parcel.writeInt(this.value);
        parcel.writeString(this.unit);
        parcel.writeString(this.displayingUnit);
    }

    public static   final class FollowUpScheduleCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Arguments are evaluated left to right, so the reads follow the write order: int
            // value, unit, then display value. Swapping the two readString calls would silently
            // swap unit and display value.
            return new FollowUpSchedule(in.readInt(), in.readString(), in.readString());
        }

        public final Object[] newArray(int size) {
            return new FollowUpSchedule[size];
        }
    }
}
