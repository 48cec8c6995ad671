/*
 * Holds one prescription record that Gson fills from JSON and that Android passes between
 * components as a Parcelable. The SerializedName keys map snake_case JSON names onto the fields.
 * writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that same order
 * into the seven-argument constructor, so the two must change together. The no-argument
 * constructor goes through the mask constructor with every bit set, so every field starts at its
 * default.
 */
package com.daltetix.consultation.rx.pastrx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;

/**
 * Keep stops the shrinker from renaming the fields, which matters because id and date have no
 * SerializedName and Gson matches them by their field names.
 */
@Keep
public final class Prescription implements Parcelable {
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("doctor_name")
    public String doctorName;
    public int id;
    @SerializedName("patient_name")
    public String patientName;
    public String date;
    @SerializedName("prescribed_medicines")
    public List<String> prescribedMedicines;
    @SerializedName("prescribed_lab_tests")
    public List<String> prescribedLabTests;

    /**
     * Because the Creator is raw, createFromParcel returns Object and newArray returns Object[],
     * and callers cast the results.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order written:
            // the int, then four strings that become createdAt, doctorName, patientName and date,
            // then the medicine list and the lab test list.
            return new Prescription(in.readInt(),
                    in.readString(), in.readString(), in.readString(),
                    in.readString(), in.createStringArrayList(),
                    in.createStringArrayList());
        }
        @Override
        public Object[] newArray(int size) {
            return new Prescription[size];
        }
    };

    public Prescription(int id, String createdAt, String doctorName, String patientName,
                        String date, List<String> prescribedMedicines, List<String> prescribedLabTests) {
        this.id = id;
        this.createdAt = createdAt;
        this.doctorName = doctorName;
        this.patientName = patientName;
        this.date = date;
        this.prescribedMedicines = prescribedMedicines;
        this.prescribedLabTests = prescribedLabTests;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public Prescription(int id, String createdAt, String doctorName, String patientName, String date,
                        List prescribedMedicines, List prescribedLabTests, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4, 8, 16, 32 and 64 match the seven arguments in order. For example, mask 5
        // (1 + 4) resets id to 0 and doctorName to null and keeps the others; mask 127 resets all
        // seven. The marker argument is never read.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? null : createdAt,
                (mask & 4) != 0 ? null : doctorName,
                (mask & 8) != 0 ? null : patientName,
                (mask & 16) != 0 ? null : date,
                (mask & 32) != 0 ? null : prescribedMedicines,
                (mask & 64) != 0 ? null : prescribedLabTests);
    }

    /**
     * Gives a record with id 0 and every reference field null, because 127 sets all seven mask
     * bits; fields left out of the JSON keep these values.
     */
    public Prescription() {
        this(0, null, null, null, null, null, null, 127, null);
    }

    public final String getCreatedAt() {
        return createdAt;
    }
    public final String getDate() {
        return date;
    }
    public final String getDoctorName() {
        return doctorName;
    }
    public final int getId() {
        return id;
    }
    public final String getPatientName() {
        return patientName;
    }
    public final List<String> getPrescribedLabTests() {
        return prescribedLabTests;
    }
    public final List<String> getPrescribedMedicines() {
        return prescribedMedicines;
    }
    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    public final void setDate(String date) {
        this.date = date;
    }
    public final void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    public final void setId(int id) {
        this.id = id;
    }
    public final void setPatientName(String patientName) {
        this.patientName = patientName;
    }
    public final void setPrescribedLabTests(List<String> prescribedLabTests) {
        this.prescribedLabTests = prescribedLabTests;
    }
    public final void setPrescribedMedicines(List<String> prescribedMedicines) {
        this.prescribedMedicines = prescribedMedicines;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must stay exactly in step with CREATOR, because a Parcel has no field names
        // and is read back strictly by position.
        parcel.writeInt(id);
        parcel.writeString(createdAt);
        parcel.writeString(doctorName);
        parcel.writeString(patientName);
        parcel.writeString(date);
        parcel.writeStringList(prescribedMedicines);
        parcel.writeStringList(prescribedLabTests);
    }
}
