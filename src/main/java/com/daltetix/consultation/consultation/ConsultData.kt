/*
 * Describes one consultation entry; its time headers and background flag are var, so they can
 * change after construction.
 */
package com.daltetix.consultation.consultation

import androidx.annotation.Keep

@Keep
data class ConsultData(
    val header: String?,
    val subHeader: String?,
    val bottomTag: String?,
    val type: String?,
    val sidetag: String?,
    val consultationId: String?,
    var timeHeader: String?,
    var timeSubHeader: String?,
    var showBackground: Boolean?,
    val consultationType: String?
)
