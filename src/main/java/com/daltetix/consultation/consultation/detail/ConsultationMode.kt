/*
 * Holds one consultation option's icon, name and mode, all optional.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class ConsultationMode(
    val icon: String? = null,
    val name: String? = null,
    val mode: String? = null
)
