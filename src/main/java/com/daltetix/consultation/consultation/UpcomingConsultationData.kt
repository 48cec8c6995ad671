/*
 * Carries the payload of a consultation-list response. ConsultationViewModel reads only daysData
 * from it, and status defaults to "active".
 */
package com.daltetix.consultation.consultation

import androidx.annotation.Keep

import com.daltetix.consultation.dialog.DialogData

@Keep
data class UpcomingConsultationData(
    val calendar: CalendarData? = null,
    val daysData: DaysData? = null,
    var status: String = "active",
    var availabilityPopupInfo: DialogData? = null,
    var availabilityIconInfo: DialogData? = null,
    var unavailabilityInfo: DialogData? = null
)
