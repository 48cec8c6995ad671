/*
 * Holds a doctor's name, registration number, education list and signature, filled by Gson from
 * JSON keys such as full_name and registration_no, and carried between Android components as a
 * Parcelable. writeToParcel and DoctorDetailsCreator.createFromParcel must use the same field
 * order: name, registration number, then the education block, then signature. Each Education entry
 * goes through that class's own parcel methods, so a change to Education's layout also changes
 * this one.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class DoctorDetails implements Parcelable
{


    public static final Creator CREATOR = new DoctorDetailsCreator();
    @SerializedName("full_name")
    public String          name;

    @SerializedName("registration_no")
    public String          registrationNumber;

    public List<Education> education;

    /**
     * Set only by the constructor and has no setter; a parcel round trip restores it through the
     * four-argument constructor.
     */
    public final String    signature;

    public final List<Education> getEducation()
    {
        return education;
    }

    public final void setEducation(List<Education> education)
    {
        this.education = education;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getRegistrationNumber()
    {
        return registrationNumber;
    }

    public final void setRegistrationNumber(String registrationNumber)
    {
        this.registrationNumber = registrationNumber;
    }

    public final String getSignature()
    {
        return signature;
    }

    public DoctorDetails(String name, String registrationNumber, List<Education> education, String signature) {
        this.name = name;
        this.registrationNumber = registrationNumber;
        this.education = education;
        this.signature = signature;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public DoctorDetails(String name, String registrationNumber, List education, String signature, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : name,
                (mask & 2) != 0 ? null : registrationNumber,
                (mask & 4) != 0 ? null : education,
                (mask & 8) != 0 ? null : signature);
    }

    public DoctorDetails() {
        // Mask 15 is binary 1111, so all four arguments take their default, and each of those
        // defaults is null.
        this((String)null, (String)null, (List)null, (String)null, 15, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.registrationNumber);
        List<Education> education = this.education;
        int size;
        // The flag lets the reader tell a null list from an empty one: a null list writes only 0,
        // while an empty list writes 1 then 0 and reads back as an empty list.
        if(education != null) {
            parcel.writeInt(1);
            size = education.size();
            parcel.writeInt(size);
            Iterator<Education> iterator = education.iterator();

            while(iterator.hasNext()) {
                Education element = iterator.next();
                // Every element must be non-null, because writeToParcel is called on it directly;
                // two entries write 1, 2, then degree and course twice.
                element.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

        // Signature comes after the variable-length education block, so the reader has to consume
        // that whole block first.
        parcel.writeString(this.signature);
    }


    public static   final class DoctorDetailsCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String name = in.readString();
            String registrationNumber = in.readString();
            ArrayList educationList;
            if(in.readInt() != 0) {
                int count = in.readInt();
                educationList = new ArrayList(count);

                // Counts down from the written size, reading exactly that many entries; a size of
                // 0 skips the loop.
                while(count != 0) {
                    educationList.add((Education)Education.CREATOR.createFromParcel(in));
                    --count;
                }
            } else {
                educationList = null;
            }

            String signature = in.readString();
            return new DoctorDetails(name, registrationNumber, (List)educationList, signature);
        }

        public final Object[] newArray(int size) {
            return new DoctorDetails[size];
        }
    }
}
