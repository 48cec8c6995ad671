/*
 * Holds one leave of the doctor and carries it between screens by writing its five fields to a
 * Parcel in a fixed order, which CREATOR reads back in that same order.
 */
package com.daltetix.consultation.account.manageLeave

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * A leave of the doctor: start_time and end_time as "yyyy-MM-dd HH:mm" (the form AddLeaveViewModel
 * sends). Parcelable, for AddLeaveActivity's "leave" extra.
 */
@Keep
data class Leave(
    val leaveId: String? = null,
    val name: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val allDayFlag: Boolean = false
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel; swapping two string
     * writes would silently swap those fields on the other side.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(leaveId)
        out.writeString(name)
        out.writeString(startTime)
        out.writeString(endTime)
        // Written as an int, and the reader takes only 1 as true.
        out.writeInt(if (allDayFlag) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Leave> = object : Parcelable.Creator<Leave> {
            override fun createFromParcel(parcel: Parcel): Leave = Leave(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 1
            )

            override fun newArray(size: Int): Array<Leave?> = arrayOfNulls(size)
        }
    }
}
