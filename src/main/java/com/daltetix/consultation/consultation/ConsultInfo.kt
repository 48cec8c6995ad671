/*
 * Groups a header, a subheader and a background flag with a mutable list of consultations.
 */
package com.daltetix.consultation.consultation

import androidx.annotation.Keep

@Keep
data class ConsultInfo(
    val header: String?,
    val subHeader: String?,
    val showBackground: Boolean?,
    val consults: MutableList<ConsultData>?
)
