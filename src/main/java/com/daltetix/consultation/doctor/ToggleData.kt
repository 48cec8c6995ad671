/*
 * Wraps optional notification data and a status string that defaults to "active".
 */
package com.daltetix.consultation.doctor

import androidx.annotation.Keep

@Keep
data class ToggleData(
    val notificationData: NotificationData?,
    var status: String = "active"
)
