/*
 * Describes one patient entry that can serve both as a SelectPatientData item and as a Parcelable.
 * writeToParcel emits three strings, then a presence-flagged age, then two more strings, and
 * PatientCreator must read them in that exact order. The JSON key icon maps to iconType.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.SelectPatientData

@Keep
data class Patient(
    val id: String? = null,
    var name: String? = null,
    var gender: String? = null,
    var age: Int? = null,
    @SerializedName("icon") val iconType: String? = null,
    var isSelected: String? = null,
) : SelectPatientData, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(id)
            writeString(name)
            writeString(gender)
            // presence flag, followed by the value only when present
            val currentAge = age
            if (currentAge == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(currentAge)
            }
            writeString(iconType)
            writeString(isSelected)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Patient> = PatientCreator()
    }
}
