/*
 * Carries three count strings, paid, free and total, and passes them between Android components as
 * a Parcelable. writeToParcel writes the three strings in that order, and ParcelCreator reads them
 * back in the same order through the constructor, so a new field must go in at the same place on
 * both sides. The constructor and setters reject null, so a null string read from the parcel makes
 * the rebuild throw.
 */
package com.daltetix.consultation.doctor.specialities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class NewQueriesCount implements Parcelable {

    public String paid;
    public String free;
    public String total;
    /**
     * Android finds this field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new ParcelCreator();


    public NewQueriesCount(String paid, String free, String total) {
        Intrinsics.checkParameterIsNotNull(paid, "paid");
        Intrinsics.checkParameterIsNotNull(free, "free");
        Intrinsics.checkParameterIsNotNull(total, "total");
        this.paid = paid;
        this.free = free;
        this.total = total;
    }

    public final String getFree() {
        return this.free;
    }

    public final String getPaid() {
        return this.paid;
    }

    public final String getTotal() {
        return this.total;
    }

    public final void setFree(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.free = str;
    }

    public final void setPaid(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.paid = str;
    }

    public final void setTotal(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.total = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.paid);
        parcel.writeString(this.free);
        parcel.writeString(this.total);
    }

    public static final class ParcelCreator implements Creator {

        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Java evaluates arguments left to right, so the three reads fill paid, free and total
            // in the order they were written.
            return new NewQueriesCount(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public Object[] newArray(int i) {
            return new NewQueriesCount[i];
        }
    }
}
