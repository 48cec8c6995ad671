/*
 * Pairs an icon string with info text; both default to null.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class CancellationInfo (
    val icon : String?=null,
    val info  : String?=null
)
