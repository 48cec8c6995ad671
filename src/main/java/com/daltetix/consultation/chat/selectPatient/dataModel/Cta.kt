package com.daltetix.consultation.chat.selectPatient.dataModel

import androidx.annotation.Keep

/** A button the server labels: the "new patient" and "edit patient" actions of the list. */
@Keep
data class Cta(
    val text: String? = null,
    val type: String? = null
)
