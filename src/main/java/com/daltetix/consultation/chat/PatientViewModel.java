/*
 * Pairs a patient's details with a flag telling whether they are being edited, exposing both as
 * public fields and accessors.
 */
package com.daltetix.consultation.chat;

import androidx.annotation.Keep;

import com.daltetix.consultation.entities.PatientDetails;

@Keep
public final class PatientViewModel {
    /**
     * Defaults to false, so a new model starts out of edit mode.
     */
    public boolean isInEditMode;
    public PatientDetails patientDetails;

    public final PatientDetails getPatientDetails() {
        return patientDetails;
    }

    public final boolean isInEditMode() {
        return isInEditMode;
    }

    public final void setInEditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
    }

    public final void setPatientDetails(PatientDetails patientDetails) {
        this.patientDetails = patientDetails;
    }
}
