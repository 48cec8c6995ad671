/*
 * Rebuilds a DialogData from a Parcel by reading the four strings, then a presence flag and, when
 * that flag is set, a count followed by that many GenderType records.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import android.os.Parcel
import android.os.Parcelable

class DialogDataCreator : Parcelable.Creator<DialogData> {
    override fun createFromParcel(parcel: Parcel): DialogData {
        return DialogData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                // The count written by DialogData also sizes the list, so a list of two items
                // reads 2 here and then makes two GenderType reads.
                val count = parcel.readInt()
                val genderList = ArrayList<GenderType>(count)
                for (i in 0 until count) {
                    genderList.add(GenderType.CREATOR.createFromParcel(parcel))
                }
                genderList
            })
    }

    override fun newArray(size: Int): Array<DialogData?> {
        return arrayOfNulls(size)
    }
}
