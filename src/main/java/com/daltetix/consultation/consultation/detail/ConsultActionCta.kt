/*
 * Describes an action by name and type, with optional DialogData for a popup.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep
import com.daltetix.consultation.dialog.DialogData

@Keep
data class ConsultActionCta (
    val name  : String?=null,
    val type  : String?=null,
    val popupInfo   : DialogData?=null
)
