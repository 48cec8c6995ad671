/*
 * Represents one dose slot of a medicine: a Time of day and a quantity, mapped by Gson from
 * "intake_time" and "quantity". Equality, hashing and ordering all use the intake time alone, so
 * sorting frequencies follows the declaration order of the Time constants. It is parcelled as a
 * presence flag, the enum constant's name and the quantity, and MedicineFrequencyCreator rebuilds
 * the enum with Time.valueOf.
 */
package com.daltetix.consultation.rx.medicine;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class MedicineFrequency implements Comparable<MedicineFrequency>, Parcelable {
    @SerializedName("intake_time")
    public Time intakeTime;
    public int quantity;

    public final Time getIntakeTime() {
        return this.intakeTime;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setIntakeTime(Time intakeTime) {
        this.intakeTime = intakeTime;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    // Two frequencies are equal when they share the same intake time
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && Intrinsics.areEqual(MedicineFrequency.class, other.getClass())) {
            MedicineFrequency frequency = (MedicineFrequency) other;
            // Enum constants are singletons, so == checks identity; quantity is ignored, so 2
            // doses at NIGHT equals 1 dose at NIGHT.
            return this.intakeTime == frequency.intakeTime;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Unlike equals, hashing needs an intake time: a null one throws, so a default-constructed
        // frequency must get its time before entering a hash-based collection.
        Time intakeTime = this.intakeTime;
        if (intakeTime != null) {
            return intakeTime.hashCode();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter
    public MedicineFrequency(Time intakeTime, int quantity, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : intakeTime, (mask & 2) != 0 ? 0 : quantity);
    }

    @Override
    public int compareTo(MedicineFrequency other) {
        Intrinsics.checkParameterIsNotNull(other, "o");
        Time intakeTime = this.intakeTime;
        // Enum compareTo follows declaration order, MORNING < AFTERNOON < NIGHT < SOS; a null
        // intake time on either side throws.
        if (intakeTime != null) {
            Time otherIntakeTime = other.intakeTime;
            if (otherIntakeTime != null) {
                return intakeTime.compareTo(otherIntakeTime);
            }

            Intrinsics.throwNpe();
            throw null;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public MedicineFrequency(Time intakeTime, int quantity) {
        this.intakeTime = intakeTime;
        this.quantity = quantity;
    }

    public MedicineFrequency() {
        // Mask 3 sets both bits, giving a null intake time and quantity 0.
        this((Time) null, 0, 3, (DefaultConstructorMarker) null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "parcel");
        Time intakeTime = this.intakeTime;
        if (intakeTime != null) {
            dest.writeInt(1);
            // Writes the constant's name, such as "NIGHT", rather than its value label or JSON
            // name.
            dest.writeString(intakeTime.name());
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(this.quantity);
    }

    public static final class MedicineFrequencyCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");

            // Time.valueOf expects the exact constant name written above and throws on any other
            // string.
            return new MedicineFrequency(parcel.readInt() != 0 ? Time.valueOf(parcel.readString()) : null,
                    parcel.readInt());

        }

        @Override
        public final Object[] newArray(int size) {
            return new MedicineFrequency[size];
        }
    }

    public static final Parcelable.Creator CREATOR = new MedicineFrequencyCreator();
}
