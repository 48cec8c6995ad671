/*
 * Personal section of a consultation, holding header, subheader, id, timing and action.
 */
package com.daltetix.consultation.consultation.detail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "cta" fills consultActionCta through Gson's field annotation.
 */
@Keep
data class PersonalDetail(
    val header: String? = null,
    val subHeader: String? = null,
    val consultationId: String? = null,
    val timing: String? = null,
    @field:SerializedName("cta") val consultActionCta: ConsultActionCta? = null
)
