/*
 * Patient section with an optional header and an optional list of name-value rows.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class PatientDetail(
    val header: String? = null,
    val details: List<Info>? = null
)
