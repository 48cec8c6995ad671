package com.daltetix.consultation.account.manageLeave

import androidx.annotation.Keep
import com.daltetix.consultation.dialog.DialogData

/** The doctor's leaves, and the dialog the list screen shows with them (popup_info). */
@Keep
data class LeaveResponse(
    val popupInfo: DialogData? = null,
    val leaves: List<Leave>? = null
)
