package com.daltetix.consultation.network.model

import androidx.annotation.Keep

/** The error body the server sends with a failed answer: {"success": false, "error": "..."}. */
@Keep
data class ApiResponseError(
    val success: Boolean = false,
    val error: String? = null
)
