/*
 * Describes a medical speciality that Gson can read from JSON and that Android can pass in a
 * Parcel. writeToParcel and SpecialityCreator must agree on one field order: the id behind a
 * presence flag, then name, status, specialityName and icon.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Speciality implements android.os.Parcelable {
    /**
     * Android looks for this static field by name when it rebuilds a Speciality from a Parcel; it
     * uses the raw Creator type, so createFromParcel returns Object.
     */
    public static final Parcelable.Creator CREATOR = new SpecialityCreator();
    public Integer id;
    public String name;
    public String status;
    /**
     * This field reads the JSON key speciality_name, while the other fields use their own names as
     * keys.
     */
    @SerializedName("speciality_name")
    public String specialityName;
    public String icon;

    public Speciality(final Integer id, final String name, final String status, final String specialityName, final String icon) {
        super();
        this.id = id;
        this.name = name;
        this.status = status;
        this.specialityName = specialityName;
        this.icon = icon;
    }

    public Speciality() {
        this(null, null, null, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSpecialityName() {
        return this.specialityName;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setIcon(final String s) {
        this.icon = s;
    }

    public final void setId(final Integer n) {
        this.id = n;
    }

    public final void setName(final String s) {
        this.name = s;
    }

    public final void setSpecialityName(final String s) {
        this.specialityName = s;
    }

    public final void setStatus(final String s) {
        this.status = s;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // A presence flag precedes the nullable id
        Integer id = this.id;
        if (id != null) {
            parcel.writeInt(1);
            parcel.writeInt(id);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.name);
        parcel.writeString(this.status);
        parcel.writeString(this.specialityName);
        parcel.writeString(this.icon);
    }

    public static final class SpecialityCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            Integer value;
            // The flag written first is read here, and a nonzero flag means an id int follows; id
            // 7 goes out as 1 then 7 and comes back as 7, while a null id is a lone 0.
            if (parcel.readInt() != 0) {
                value = parcel.readInt();
            } else {
                value = null;
            }
            // Java evaluates these arguments left to right, so the four reads take name, status,
            // specialityName and icon in the order writeToParcel wrote them.
            return new Speciality(value, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(final int n) {
            return new Speciality[n];
        }
    }
}
