/*
 * Holds one attached prescription's link, thumbnail and type; only the pending-download flag can
 * change after construction.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class AttachedPrescription(
    val attachmentUrl: String?=null,
    val thumbnail: String?=null,
    val type: String?=null,
    var hasPendingDownloadRequest: Boolean = false

)
