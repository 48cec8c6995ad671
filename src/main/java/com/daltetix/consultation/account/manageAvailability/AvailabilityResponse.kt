/*
 * Response grouping the duration, day, header and start-date sections with a cta text.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AvailabilityResponse(
    @SerializedName("duration")
    val durationData: DurationData,
    @SerializedName("day")
    val dayData: DayData?,
    val availabilityHeader: AvailabilityHeader?,
    val startDate: StartDate?,
    val cta: String?
)
