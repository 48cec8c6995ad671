/*
 * Groups an optional header with a nullable list of attached prescriptions.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class AttachedPrescriptionData(
    val header: String?=null,
    val prescriptions: List<AttachedPrescription>?=null
)
