/*
 * Pairs a type string with optional data of any SelectPatientData kind.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import androidx.annotation.Keep
import unnamed.SelectPatientData

@Keep
data class SelectPatientItem(
    val type: String? = null,
    val data: SelectPatientData? = null
)
