/*
 * Carries an optional popup dialog payload and a type defaulting to "new".
 */
package com.daltetix.consultation.account.manageLeave

import androidx.annotation.Keep
import com.daltetix.consultation.dialog.DialogData

@Keep
data class AddLeaveResponse(val popupInfo: DialogData?, val type: String = "new")
