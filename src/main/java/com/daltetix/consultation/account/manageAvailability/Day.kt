package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

/**
 * A day of the week in the availability: state true when the doctor works that day, with its time
 * slots. dayIndex is its position in the list, set by the view model after a fetch.
 */
@Keep
data class Day(
    val id: String? = null,
    val name: String? = null,
    var dayIndex: Int = 0,
    var state: Boolean? = null,
    val slots: MutableList<Slot>? = mutableListOf()
)
