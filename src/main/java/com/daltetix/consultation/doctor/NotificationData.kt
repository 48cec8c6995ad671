/*
 * Holds a notification's header, description, confirm call-to-action text and sticky expiry time,
 * each of which may be null.
 */
package com.daltetix.consultation.doctor

import androidx.annotation.Keep

@Keep
data class NotificationData(
    val header: String?,
    val description: String?,
    val confirmCta: String?,
    val stickyNotificationExpiryTime: Double?
)
