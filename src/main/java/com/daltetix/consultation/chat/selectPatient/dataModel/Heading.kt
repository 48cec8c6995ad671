/*
 * Holds one optional heading string that Gson fills from either a heading or a message JSON key.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.SelectPatientData

@Keep
data class Heading(@SerializedName("heading", alternate = ["message"]) val heading: String? = null) :
    SelectPatientData
