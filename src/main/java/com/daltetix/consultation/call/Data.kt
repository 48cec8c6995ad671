/*
 * Holds an auth token together with a Room's id and name.
 */
package com.daltetix.consultation.call

import androidx.annotation.Keep

@Keep
data class Data(
    val authToken: String,
    val room: Room
)
