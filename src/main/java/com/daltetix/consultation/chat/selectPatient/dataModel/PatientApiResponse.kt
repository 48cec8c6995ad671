/*
 * Groups the parsed response: a list of typed items, two Cta values and the dialog texts.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import androidx.annotation.Keep

@Keep
data class PatientApiResponse(
    val patientList: List<SelectPatientItem>? = null,
    val newPatientsDetailsCta: Cta? = null,
    val editPatientsDetailsCta: Cta? = null,
    val dialogData: DialogData? = null,
)
