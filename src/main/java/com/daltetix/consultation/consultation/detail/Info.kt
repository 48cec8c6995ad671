/*
 * A name-value pair, both optional, listed under a patient detail.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep

@Keep
data class Info(
    val name: String? = null,
    val value: String? = null
)
