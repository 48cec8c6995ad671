/*
 * Request body pairing the chosen days, duration and start date with a required keepAvailability
 * flag.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class AvailabilityRequestModel(
    val days: List<Day>?,
    val duration: String?,
    val startDate: String?,
    val keepAvailability: Boolean
)
