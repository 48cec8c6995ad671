/*
 * Holds one slot's start and end as nullable, mutable hour, minute and time-string fields.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class Slot(
    var startHour: Int? = null,
    var startMinute: Int? = null,
    var endHour: Int? = null,
    var endMinute: Int? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
