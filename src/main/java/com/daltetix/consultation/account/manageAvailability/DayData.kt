/*
 * Pairs a section title with the Day entries it lists; both may be null.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class DayData(
    val title: String?,
    val days: List<Day>?
)
