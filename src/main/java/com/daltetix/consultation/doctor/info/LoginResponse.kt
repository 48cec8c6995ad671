/*
 * Holds an optional phone access token and guid returned at login.
 */
package com.daltetix.consultation.doctor.info

import androidx.annotation.Keep

@Keep
data class LoginResponse(
    val phoneAccessToken: String?,
    val guid: String?
)
