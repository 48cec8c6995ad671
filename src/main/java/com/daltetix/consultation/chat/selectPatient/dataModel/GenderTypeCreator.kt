/*
 * Reads a GenderType back: first the string, then the flag, and a second int only when the flag is
 * nonzero.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import android.os.Parcel
import android.os.Parcelable

class GenderTypeCreator : Parcelable.Creator<GenderType> {
    override fun createFromParcel(parcel: Parcel): GenderType {
        return GenderType(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt())
    }

    override fun newArray(size: Int): Array<GenderType?> {
        return arrayOfNulls(size)
    }
}
