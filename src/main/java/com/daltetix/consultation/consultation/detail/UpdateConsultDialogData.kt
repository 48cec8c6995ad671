/*
 * Holds an optional DialogData popup, null when absent, kept by @Keep.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

import com.daltetix.consultation.dialog.DialogData

@Keep
data class UpdateConsultDialogData(
    val popupInfo: DialogData? = null,
)
