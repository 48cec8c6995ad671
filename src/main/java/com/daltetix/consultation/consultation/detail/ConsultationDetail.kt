/*
 * Gathers personal, patient, cancellation, prescription and mode data for one consultation, all
 * nullable.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class ConsultationDetail(
    val personalDetail: PersonalDetail? = null,
    val cancellationInfo: CancellationInfo? = null,
    val patientDetail: PatientDetail? = null,
    val attachedPrescriptions: AttachedPrescriptionData? = null,
    val consultationModes : List<ConsultationMode>? = null
)
