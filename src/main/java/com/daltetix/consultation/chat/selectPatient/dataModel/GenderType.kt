/*
 * Carries an optional label and an optional numeric id, and writes them to a Parcel as a string
 * followed by a presence-flagged int, matching the read order in GenderTypeCreator.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GenderType(
    val text: String? = null, // این مال نوع gender
    val id: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(text)
            // presence flag, followed by the value only when present
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenderType> = GenderTypeCreator()
    }
}
