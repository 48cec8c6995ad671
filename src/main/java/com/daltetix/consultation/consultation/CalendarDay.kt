/*
 * Holds one calendar day: labels, a date string and a nullable selection flag.
 */
package com.daltetix.consultation.consultation

import androidx.annotation.Keep

@Keep
data class CalendarDay(
    val day: String?,
    val date: String?,
    val calendarDate:String?,
    val isSelected: Boolean?
)
