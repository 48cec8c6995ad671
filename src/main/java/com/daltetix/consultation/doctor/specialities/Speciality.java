/*
 * Describes one speciality entry with an id, name, status, a string count and an optional
 * NewQueriesCount, and serialises it as a Parcelable. Under Gson the id comes from the JSON key
 * second_opinion_id and queriesCount from queries_count, while the other fields use their own
 * names. writeToParcel and SpecialityParcelCreator must agree on field order and on the presence
 * flag before the nested counts, since a parcel carries no field names.
 */
package com.daltetix.consultation.doctor.specialities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class Speciality implements Parcelable {

    @SerializedName("second_opinion_id")
    public String id;

    public String name;

    public String newQueriesCount;

    @SerializedName("queries_count")
    public NewQueriesCount queriesCount;

    public String status;
    public static final Parcelable.Creator CREATOR = new SpecialityParcelCreator();


    public Speciality() {
        // Mask 31 is binary 11111, which sets all five bits, so every field starts null.
        this((String) null, (String) null, (String) null, (String) null, (NewQueriesCount) null, 31, (DefaultConstructorMarker) null);
    }

    public Speciality(String str, String str2, String str3, String str4, NewQueriesCount newQueriesCount) {
        this.id = str;
        this.name = str2;
        this.status = str3;
        this.newQueriesCount = str4;
        this.queriesCount = newQueriesCount;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNewQueriesCount() {
        return this.newQueriesCount;
    }

    public final NewQueriesCount getQueriesCount() {
        return this.queriesCount;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setNewQueriesCount(String str) {
        this.newQueriesCount = str;
    }

    public final void setQueriesCount(NewQueriesCount newQueriesCount) {
        this.queriesCount = newQueriesCount;
    }

    public final void setStatus(String str) {
        this.status = str;
    }

    // Each set bit in the mask replaces the matching argument with null.
    public Speciality(String str, String str2, String str3, String str4, NewQueriesCount newQueriesCount, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, a mask of 5 (binary 101) nulls the first and third arguments, id and
        // status, and keeps the rest.
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : newQueriesCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        NewQueriesCount newQueriesCount;
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.status);
        // status is written before newQueriesCount, unlike the field order, to match the
        // constructor's parameter order that the reader uses.
        parcel.writeString(this.newQueriesCount);
        // A 1 or 0 flag precedes the nested counts so the reader knows whether they follow; a null
        // queriesCount writes only the 0.
        if (((newQueriesCount = this.queriesCount) != null ? 1 : 0) != 0) {
            parcel.writeInt(1);
            // The nested object writes its three strings straight into the same parcel, so they
            // sit right after the flag.
            newQueriesCount.writeToParcel(parcel, 0);
            return;
        }
        parcel.writeInt(0);
    }

    public static final class SpecialityParcelCreator implements Creator {

        @Override
        public Object createFromParcel(Parcel parcel) {
            NewQueriesCount newQueriesCount;
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            String readString3 = parcel.readString();
            String readString4 = parcel.readString();
            // A zero flag means no nested counts were written, so nothing more is read and
            // queriesCount stays null.
            if (parcel.readInt() != 0) {
                newQueriesCount = (NewQueriesCount) NewQueriesCount.CREATOR.createFromParcel(parcel);
            } else {
                newQueriesCount = null;
            }
            return new Speciality(readString, readString2, readString3, readString4, newQueriesCount);
        }

        @Override
        public Object[] newArray(int i) {
            return new Speciality[i];
        }
    }
}
