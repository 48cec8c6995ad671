/*
 * Holds a room's id and name as two read-only strings.
 */
package com.daltetix.consultation.call

import androidx.annotation.Keep

@Keep
data class Room(
    val roomId: String,
    val roomName: String
)
