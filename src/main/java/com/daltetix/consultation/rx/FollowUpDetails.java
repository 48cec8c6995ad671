/*
 * Bundles a follow-up schedule (JSON key followup_after), a speciality and a follow-up string, and
 * parcels them as the schedule's fields, then the speciality's fields, then the string. The nested
 * objects are written and read through their own writeToParcel and CREATOR, with no length or
 * presence marker. The reader therefore depends on each nested object consuming exactly what it
 * wrote.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * followUpSchedule and speciality are written with no presence flag, so both must be non-null
 * whenever this object is parcelled. The main constructor and the setters pass them to Intrinsics.checkParameterIsNotNull.
 */
@Keep
public final class FollowUpDetails implements Parcelable
{


    public static final Creator CREATOR = new FollowUpDetailsCreator();
    @SerializedName("followup_after")
    public FollowUpSchedule followUpSchedule;

    public Speciality          speciality;

    public String              followUp;

    public final FollowUpSchedule getFollowUpSchedule()
    {
        return followUpSchedule;
    }

    public final void setFollowUpSchedule(FollowUpSchedule followUpSchedule)
    {
        Intrinsics.checkParameterIsNotNull(followUpSchedule, "<set-?>");
        this.followUpSchedule = followUpSchedule;
    }

    public final Speciality getSpeciality()
    {
        return speciality;
    }

    public final void setSpeciality(Speciality speciality)
    {
        Intrinsics.checkParameterIsNotNull(speciality, "<set-?>");
        this.speciality = speciality;
    }

    public final String getFollowUp()
    {
        return followUp;
    }

    public final void setFollowUp(String followUp)
    {
        this.followUp = followUp;
    }

    public FollowUpDetails(FollowUpSchedule followUpSchedule, Speciality speciality, String followUp) {
        Intrinsics.checkParameterIsNotNull(followUpSchedule, "followUpSchedule");
        Intrinsics.checkParameterIsNotNull(speciality, "speciality");
        this.followUpSchedule = followUpSchedule;
        this.speciality = speciality;
        this.followUp = followUp;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public FollowUpDetails(FollowUpSchedule followUpSchedule, Speciality speciality, String followUp, int mask, DefaultConstructorMarker marker) {
        // These are the only defaults that are objects rather than null, so a default-built
        // instance can be parcelled; the schedule default uses mask 7, giving value 0 and a null
        // unit and display value.
        this((mask & 1) != 0 ? new FollowUpSchedule(0, (String)null, (String)null, 7, (DefaultConstructorMarker)null) : followUpSchedule,
                (mask & 2) != 0 ? new Speciality() : speciality,
                (mask & 4) != 0 ? null : followUp);
    }

    public FollowUpDetails() {
        // Mask 7 sets all three bits, so the null arguments are ignored: both nested objects get
        // their defaults and followUp is null.
        this((FollowUpSchedule)null, (Speciality)null, (String)null, 7, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Both nested objects are dereferenced with no null check, each written with flags 0.
        this.followUpSchedule.writeToParcel(parcel, 0);
        this.speciality.writeToParcel(parcel, 0);
        parcel.writeString(this.followUp);
    }


    public static   final class FollowUpDetailsCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // The read order must match writeToParcel: schedule, then speciality, then the string.
            FollowUpSchedule followUpSchedule = (FollowUpSchedule)FollowUpSchedule.CREATOR.createFromParcel(in);
            Speciality speciality = (Speciality)Speciality.CREATOR.createFromParcel(in);
            String followUp = in.readString();
            return new FollowUpDetails(followUpSchedule, speciality, followUp);
        }

        public final Object[] newArray(int size) {
            return new FollowUpDetails[size];
        }
    }
}
