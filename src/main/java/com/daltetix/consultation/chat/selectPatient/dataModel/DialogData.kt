/*
 * Holds four optional label strings and an optional list of gender choices. It flattens them into
 * a Parcel in a fixed order, which DialogDataCreator reads back field by field.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DialogData(
    val labelName: String? = null,
    val nameErrorMessage: String? = null,
    val labelAge: String? = null,
    val ctaLabel: String? = null,
    val genderTypes: List<GenderType>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(labelName)
            writeString(nameErrorMessage)
            writeString(labelAge)
            writeString(ctaLabel)
            // The presence flag lets the reader tell a null list from an empty one: a null list
            // writes only 0, while an empty list writes 1 and then a count of 0.
            writeInt(if (genderTypes == null) 0 else 1)
            genderTypes?.let {
                writeInt(it.size)
                for (item in it)
                    item.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogData> = DialogDataCreator()
    }
}
