/*
 * Holds a patient's id, name, age, gender, height, weight and city, all nullable, and moves them
 * between components as a Parcelable. writeToParcel and PatientDetailsParcelCreator must stay in
 * step. Strings go as they are, age and gender each get a 1 or 0 presence flag first, and gender
 * travels by constant name. The id held inside Gender is not written to the parcel.
 */
package com.daltetix.consultation.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class PatientDetails implements Parcelable {

    public Integer age;
    public String cityName;
    public Gender gender;
    public String height;

    public String id;

    public String name;

    public String weight;
    public static final Parcelable.Creator CREATOR = new PatientDetailsParcelCreator();


    public PatientDetails(String str, String str2, Integer num, Gender gender2, String str3, String str4, String str5) {
        this.id = str;
        this.name = str2;
        this.age = num;
        this.gender = gender2;
        this.height = str3;
        this.weight = str4;
        this.cityName = str5;
    }

    public final Integer getAge() {
        return this.age;
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final Gender getGender() {
        return this.gender;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getWeight() {
        return this.weight;
    }

    public final void setAge(Integer num) {
        this.age = num;
    }

    public final void setCityName(String str) {
        this.cityName = str;
    }

    public final void setGender(Gender gender2) {
        this.gender = gender2;
    }

    public final void setHeight(String str) {
        this.height = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setWeight(String str) {
        this.weight = str;
    }

    // Each set bit in the mask replaces the matching argument with null.
    public PatientDetails(String str, String str2, Integer num, Gender gender2, String str3, String str4, String str5, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, a mask of 12 (binary 1100) nulls num and gender2, the third and fourth
        // arguments.
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : num, (i & 8) != 0 ? null : gender2, (i & 16) != 0 ? null : str3, (i & 32) != 0 ? null : str4, (i & 64) != 0 ? null : str5);
    }

    public PatientDetails() {
        // Mask 127 sets all seven low bits, so every field starts null.
        this((String) null, (String) null, (Integer) null, (Gender) null, (String) null, (String) null, (String) null, 127, (DefaultConstructorMarker) null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        // Age is a boxed Integer, so the flag records whether it is null; without the flag, a
        // missing age could not be told apart from a written int.
        if (this.age != null) {
            parcel.writeInt(1);
            parcel.writeInt(this.age.intValue());
        } else {
            parcel.writeInt(0);
        }
        if (this.gender != null) {
            parcel.writeInt(1);
            // Writes the constant name, Male or Female, not the lowercase value, because the
            // reader rebuilds it with Gender.valueOf.
            parcel.writeString(this.gender.name());
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.height);
        parcel.writeString(this.weight);
        parcel.writeString(this.cityName);
    }

    public static final class PatientDetailsParcelCreator implements Creator {

        @Override
        public Object createFromParcel(Parcel parcel) {
            Gender gender;
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            Integer num = null;
            // Reads must follow the write order exactly: id, name, age flag and value, gender flag
            // and name, then the three strings.
            if (parcel.readInt() != 0) {
                num = Integer.valueOf(parcel.readInt());
            }
            if (parcel.readInt() != 0) {
                // valueOf throws on a name that matches no constant; the names written by
                // writeToParcel are always constant names.
                gender = Gender.valueOf(parcel.readString());
            } else {
                gender = null;
            }
            // Java evaluates arguments left to right, so the three reads fill height, weight and
            // cityName in the order they were written.
            return new PatientDetails(readString, readString2, num, gender, parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public Object[] newArray(int i) {
            return new PatientDetails[i];
        }
    }
}
