/*
 * Wraps a Data payload, token plus room, with a boolean success flag.
 */
package com.daltetix.consultation.call

import androidx.annotation.Keep

@Keep
data class VideoCallToken(
    val `data`: Data,
    val success: Boolean
)
