/*
 * Holds a diagnosis as a name and a code, read through plain accessors and passed between Android
 * components as a Parcel.
 */
package com.daltetix.consultation.rx.diagnosis;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public final class Diagnosis implements android.os.Parcelable {
    public static final Parcelable.Creator CREATOR = new DiagnosisCreator();
    public String name;
    public String code;

    /**
     * Either value may be null, and writeString and readString carry a null through the parcel
     * unchanged.
     */
    public Diagnosis(final String name, final String code) {
        super();
        this.name = name;
        this.code = code;
    }

    public Diagnosis() {
        this(null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCode(final String s) {
        this.code = s;
    }

    public final void setName(final String s) {
        this.name = s;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The write order here, name then code, must match the reads in DiagnosisCreator, which
        // passes them to the constructor in that same order.
        parcel.writeString(this.name);
        parcel.writeString(this.code);
    }

    public static final class DiagnosisCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            // Arguments are evaluated left to right, so the first read is the name and the second
            // is the code.
            return new Diagnosis(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(final int n) {
            return new Diagnosis[n];
        }
    }
}
