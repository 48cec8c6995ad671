/*
 * Pairs a section title with its Duration options; both may be null.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class DurationData(
    val title: String?,
    val durations: List<Duration>?
)
