/*
 * Rebuilds a Patient from a Parcel. Kotlin evaluates the arguments left to right, so the reads
 * follow the order in which Patient.writeToParcel wrote the values.
 */
package com.daltetix.consultation.chat.selectPatient.dataModel

import android.os.Parcel
import android.os.Parcelable

class PatientCreator : Parcelable.Creator<Patient> {
    override fun createFromParcel(parcel: Parcel): Patient {
        return Patient(parcel.readString(), parcel.readString(), parcel.readString(), if(parcel.readInt()==0) null else parcel.readInt(), parcel.readString(), parcel.readString())
    }

    override fun newArray(size: Int): Array<Patient?> {
        return arrayOfNulls(size)
    }
}
