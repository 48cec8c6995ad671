/*
 * Pairs a month label with a nullable, mutable list of calendar days.
 */
package com.daltetix.consultation.consultation

import androidx.annotation.Keep

@Keep
data class CalendarData(
    val month: String?,
    val days: MutableList<CalendarDay>?
)
