/*
 * Holds one response's grouped consult list with an optional heading and subheading.
 */
package com.daltetix.consultation.consultation

import androidx.annotation.Keep

@Keep
data class DaysData(
    val heading: String?,
    val subheading: String ?,
    val consultInfo: List<ConsultInfo>
)
