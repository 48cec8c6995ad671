/*
 * Holds a degree and course pair, read from JSON by Gson under the field names, and parcelled as
 * two strings, degree then course. DoctorDetails writes and reads each of its education entries
 * through these methods, so this two-string layout is part of that class's parcel layout too.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Education implements Parcelable
{


    public static final Creator CREATOR = new EducationCreator();
    public String              degree;

    public String              course;

    public final String getDegree()
    {
        return degree;
    }

    public final void setDegree(String degree)
    {
        this.degree = degree;
    }

    public final String getCourse()
    {
        return course;
    }

    public final void setCourse(String course)
    {
        this.course = course;
    }

    public Education(String degree, String course) {
        this.degree = degree;
        this.course = course;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public Education(String degree, String course, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : degree,
                (mask & 2) != 0 ? null : course);
    }

    public Education() {
        // Mask 3 sets both bits, so degree and course both take their null default.
        this((String)null, (String)null, 3, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.degree);
        parcel.writeString(this.course);
    }

    public static   final class EducationCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates arguments left to right, so the first string read becomes degree and
            // the second becomes course, matching the write order.
            return new Education(in.readString(), in.readString());
        }

        public final Object[] newArray(int size) {
            return new Education[size];
        }
    }
}
