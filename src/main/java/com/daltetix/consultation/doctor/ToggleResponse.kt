/*
 * Top-level response holding optional ToggleData; the data may be null.
 */
package com.daltetix.consultation.doctor

import androidx.annotation.Keep

@Keep
data class ToggleResponse(
    val data: ToggleData?
)
