/*
 * One duration option; id, duration text and the state flag may all be null.
 */
package com.daltetix.consultation.account.manageAvailability

import androidx.annotation.Keep

@Keep
data class Duration(
    val id: String?,
    val duration: String?,
    val state: Boolean?
)
