/*
 * Plain holder for a patient id, name, age and a numeric gender.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import androidx.annotation.Keep

@Keep
data class PatientRawBody(
    val id: String? = null,
    val name: String? = null,
    val age: Int? = null,
    val gender: Int? = null
)
