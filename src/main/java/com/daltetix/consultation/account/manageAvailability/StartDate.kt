/*
 * Pairs a fixed title with a date string that stays mutable.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class StartDate(val title: String?, var date: String?)
