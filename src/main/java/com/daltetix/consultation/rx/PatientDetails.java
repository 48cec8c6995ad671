/*
 * Holds a patient's name, age, gender, address and phone number, mapped from JSON by Gson, where
 * phone_number is the only renamed key. The object is parcelled field by field in declaration
 * order. Gender is the one field written behind a presence flag, and it travels as its enum
 * constant name, so writer and reader must agree on both the flag and the constant names.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.daltetix.consultation.entities.Gender;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class PatientDetails implements Parcelable
{


    public static final Creator CREATOR = new PatientDetailsCreator();
    public String              name;

    public int                 age;

    public Gender              gender;

    public String              address;

    @SerializedName("phone_number")
    public String              phoneNumber;

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final int getAge()
    {
        return age;
    }

    public final void setAge(int age)
    {
        this.age = age;
    }

    public final Gender getGender()
    {
        return gender;
    }

    public final void setGender(Gender gender)
    {
        this.gender = gender;
    }

    public final String getAddress()
    {
        return address;
    }

    public final void setAddress(String address)
    {
        this.address = address;
    }

    public final String getPhoneNumber()
    {
        return phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public PatientDetails(String name, int age, Gender gender, String address, String phoneNumber) {
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.address = address;
        this.phoneNumber = phoneNumber;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public PatientDetails(String name, int age, Gender gender, String address, String phoneNumber, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : name,
                (mask & 2) != 0 ? 0 : age,
                (mask & 4) != 0 ? null : gender,
                (mask & 8) != 0 ? null : address,
                (mask & 16) != 0 ? null : phoneNumber);
    }

    public PatientDetails() {
        // Mask 31 sets all five bits, giving null strings and gender and an age of 0.
        this((String)null, 0, (Gender)null, (String)null, (String)null, 31, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name);
        // Age is a primitive int, so it is written with no flag.
        parcel.writeInt(this.age);
        Gender gender = this.gender;
        // A set gender writes 1 and then the constant's name; a null gender writes only 0, and no
        // string follows.
        if(gender != null) {
            parcel.writeInt(1);
            parcel.writeString(gender.name());
        } else {
            parcel.writeInt(0);
        }

        parcel.writeString(this.address);
        parcel.writeString(this.phoneNumber);
    }


    public static   final class PatientDetailsCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Left-to-right argument evaluation gives this read order: name, age, gender flag, the
            // gender name only when the flag is nonzero, then address and phone. Enum.valueOf
            // throws IllegalArgumentException if the name read is not a constant of Gender.
            return new PatientDetails(in.readString(), in.readInt(), in.readInt() != 0 ? (Gender)Enum.valueOf(Gender.class, in.readString()) : null, in.readString(), in.readString());
        }

        public final Object[] newArray(int size) {
            return new PatientDetails[size];
        }
    }
}
