/*
 * Header texts for the availability section; only the addAvailability and remove labels can be
 * reassigned after construction.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class AvailabilityHeader(
    val title: String?,
    val startTime: String?,
    val endTime: String?,
    val availability: String?,
    var addAvailability: String?,
    var remove: String?
)
