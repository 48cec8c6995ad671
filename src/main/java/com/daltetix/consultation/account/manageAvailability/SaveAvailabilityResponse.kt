/*
 * Reply to a save: optional popup details and a type string.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep
import com.daltetix.consultation.dialog.DialogData

@Keep
data class SaveAvailabilityResponse(
    val popupInfo: DialogData?,
    val type: String?,
)
