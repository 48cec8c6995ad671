/*
 * Holds the prescription form data that Gson reads from JSON. It carries the disclaimer and
 * notification text, the doctor and patient, and option lists for drug forms, food interactions,
 * durations, repeat schedules, specialities and test times. Each field has a plain getter and
 * setter that neither checks nor copies its value, so callers share any list they pass in or read
 * out.
 */
package com.daltetix.consultation.rx;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.daltetix.consultation.rx.medicine.FoodInteraction;
import com.daltetix.consultation.rx.medicine.MedicineRepitation;

import java.util.List;

/**
 * Keep stops code shrinking from removing or renaming these fields, which Gson finds by
 * reflection; renaming a field that has no SerializedName also changes the JSON key it reads.
 */
@Keep
public final class RxDetail {
    /**
     * This field has no SerializedName, so Gson reads the key disclaimer as written; the same
     * holds for specialities.
     */
    public String disclaimer;
    @SerializedName("doctor_details")
    public DoctorDetails doctorDetails;
    @SerializedName("drug_forms")
    public List<String> drugForms;
    @SerializedName("food_interaction_details")
    public List<FoodInteraction> foodInteraction;
    /**
     * If the JSON leaves this key out, the field stays false, the boolean default.
     */
    @SerializedName("medicines_allowed")
    public boolean isMedicineAllowed;
    /**
     * Each entry pairs a key with the text shown for it, as RxDuration describes.
     */
    @SerializedName("duration_units")
    public List<RxDuration> medicineDuration;
    @SerializedName("medicine_notification_msg")
    public String medicineNotificationMessage;
    @SerializedName("med_repeat_details")
    public List<MedicineRepitation> medicineRepitations;
    @SerializedName("patient_details")
    public PatientDetails patientDetails;
    public List<Speciality> specialities;
    @SerializedName("test_time_details")
    public List<TimeDetails> testTimeDetails;

    /**
     * Gson builds instances through this no-argument constructor, so every field starts as null,
     * or false for the flag, until the JSON or a setter fills it.
     */
    public RxDetail() {
        super();
    }


    public final String getDisclaimer() {
        return this.disclaimer;
    }

    public final DoctorDetails getDoctorDetails() {
        return this.doctorDetails;
    }

    public final List<String> getDrugForms() {
        return this.drugForms;
    }

    public final List<FoodInteraction> getFoodInteraction() {
        return this.foodInteraction;
    }

    public final List<RxDuration> getMedicineDuration() {
        return this.medicineDuration;
    }

    public final String getMedicineNotificationMessage() {
        return this.medicineNotificationMessage;
    }

    public final List<MedicineRepitation> getMedicineRepitations() {
        return this.medicineRepitations;
    }

    public final PatientDetails getPatientDetails() {
        return this.patientDetails;
    }

    public final List<Speciality> getSpecialities() {
        return this.specialities;
    }

    public final List<TimeDetails> getTestTimeDetails() {
        return this.testTimeDetails;
    }

    /**
     * The getter keeps the field's is prefix, while the matching setter, setMedicineAllowed, drops
     * it.
     */
    public final boolean isMedicineAllowed() {
        return this.isMedicineAllowed;
    }

    public final void setDisclaimer(final String s) {
        this.disclaimer = s;
    }

    public final void setDoctorDetails(final DoctorDetails doctorDetails) {
        this.doctorDetails = doctorDetails;
    }

    public final void setDrugForms(final List<String> drugForms) {
        this.drugForms = drugForms;
    }

    public final void setFoodInteraction(final List<FoodInteraction> foodInteraction) {
        this.foodInteraction = foodInteraction;
    }

    public final void setMedicineAllowed(final boolean medicineAllowed) {
        this.isMedicineAllowed = medicineAllowed;
    }

    public final void setMedicineNotificationMessage(final String medicineNotificationMessage) {
        this.medicineNotificationMessage = medicineNotificationMessage;
    }

    public final void setMedicineRepitations(final List<MedicineRepitation> medicineRepitations) {
        this.medicineRepitations = medicineRepitations;
    }

    public final void setPatientDetails(final PatientDetails patientDetails) {
        this.patientDetails = patientDetails;
    }

    public final void setSpecialities(final List<Speciality> specialities) {
        this.specialities = specialities;
    }

    public final void setTestTimeDetails(final List<TimeDetails> testTimeDetails) {
        this.testTimeDetails = testTimeDetails;
    }
}
