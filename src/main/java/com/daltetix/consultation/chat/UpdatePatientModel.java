/*
 * Result of a patient update, holding a message and the updated details, parsed by Gson and passed
 * between screens as a Parcelable. writeToParcel and Creator.createFromParcel must agree on order:
 * message string, then a presence flag, then the details only when the flag is nonzero.
 */
package com.daltetix.consultation.chat;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.daltetix.consultation.entities.PatientDetails;

@Keep
public final class UpdatePatientModel implements Parcelable {
    /**
     * Android locates the creator by this exact field name when rebuilding the object from a
     * parcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator();
    /**
     * Gson fills message from either the "success" or the "error" key, so the value alone does not
     * show which key it came from.
     */
    @SerializedName(alternate = "error", value = "success")
    public final String message;
    public PatientDetails patientDetails;

    public UpdatePatientModel(String message, PatientDetails patientDetails) {
        this.message = message;
        this.patientDetails = patientDetails;
    }

    /**
     * Leaves both fields null; Gson can use this constructor before assigning fields.
     */
    public UpdatePatientModel() {
        this(null, null);
    }

    public final String getMessage() {
        return message;
    }

    public final PatientDetails getPatientDetails() {
        return patientDetails;
    }

    public final void setPatientDetails(PatientDetails patientDetails) {
        this.patientDetails = patientDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(message);
        PatientDetails patientDetails = this.patientDetails;
        // A leading flag marks whether patient details follow.
        if (patientDetails != null) {
            parcel.writeInt(1);
            patientDetails.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so readString runs before readInt, matching
            // the write order.
            return new UpdatePatientModel(in.readString(),
                    in.readInt() != 0 ? (PatientDetails) PatientDetails.CREATOR.createFromParcel(in) : null);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UpdatePatientModel[size];
        }
    }
}
