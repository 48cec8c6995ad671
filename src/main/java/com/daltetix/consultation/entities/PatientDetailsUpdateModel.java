/*
 * Wraps a single PatientDetails in a patient field, which is stored and returned without checks.
 */
package com.daltetix.consultation.entities;

import androidx.annotation.Keep;

@Keep
public final class PatientDetailsUpdateModel {

    public PatientDetails patient;

    public final PatientDetails getPatient() {
        return this.patient;
    }

    public final void setPatient(PatientDetails patientDetails) {
        this.patient = patientDetails;
    }
}
