/*
 * Carries the text, icon and sizing of a dialog and flattens it into a Parcel so it can pass
 * between Android components. writeToParcel and the Parcel constructor must use the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.daltetix.consultation.dialog

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class DialogData(
    val icon: String? = null,
    val header: String? = null,
    val description: String? = null,
    val confirmCta: String? = null,
    val cancelCta: String? = null,
    val resolution: Int = 48,
    val iconDrawableId: Int? = null,
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, since a mismatch would shift
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(header)
        parcel.writeString(description)
        parcel.writeString(confirmCta)
        parcel.writeString(cancelCta)
        parcel.writeValue(resolution)
        // writeValue tags a null, so readValue returns null and the safe cast keeps iconDrawableId
        // absent.
        parcel.writeValue(iconDrawableId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DialogData> {
        override fun createFromParcel(parcel: Parcel): DialogData = DialogData(parcel)

        override fun newArray(size: Int): Array<DialogData?> = arrayOfNulls(size)
    }
}
