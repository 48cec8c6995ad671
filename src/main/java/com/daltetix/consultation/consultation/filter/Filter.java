/*
 * Parcelable filter criteria: from and to timestamps as longs, a name, an optional
 * ConsultationType and a chat id, all mutable. writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order (fromDate, toDate, name, type flag then type name, chatId).
 * Any new field therefore has to go at the same position in both. The no-argument constructor
 * gives zeros and nulls through the masked constructor.
 */
package com.daltetix.consultation.consultation.filter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.daltetix.consultation.consultation.ConsultationType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Filter implements Parcelable {
    /**
     * The Android framework looks up this Creator by the name CREATOR when it rebuilds a Filter
     * from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator();
    public String chatId;
    public long fromDate;
    public String name;
    public long toDate;
    public ConsultationType type;

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Arguments are read left to right in the write order; the int before the type is a
            // presence flag, and when it is non-zero the next string is turned back into the
            // constant with Enum.valueOf.
            return new Filter(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readInt() != 0 ? (ConsultationType) Enum.valueOf(ConsultationType.class, parcel.readString()) : null, parcel.readString());
        }

        @Override
        public final Object[] newArray(int i) {
            return new Filter[i];
        }
    }

    public final long getFromDate() {
        return this.fromDate;
    }

    public final void setFromDate(long j) {
        this.fromDate = j;
    }

    public final long getToDate() {
        return this.toDate;
    }

    public final void setToDate(long j) {
        this.toDate = j;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final ConsultationType getType() {
        return this.type;
    }

    public final void setType(ConsultationType consultationType) {
        this.type = consultationType;
    }

    public final String getChatId() {
        return this.chatId;
    }

    public final void setChatId(String str) {
        this.chatId = str;
    }

    public Filter(long j, long j2, String str, ConsultationType consultationType, String str2) {
        this.fromDate = j;
        this.toDate = j2;
        this.name = str;
        this.type = consultationType;
        this.chatId = str2;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeLong(this.fromDate);
        parcel.writeLong(this.toDate);
        parcel.writeString(this.name);
        ConsultationType consultationType = this.type;
        // Because the type may be null, a flag of 1 or 0 is written first; name() is written, not
        // getValue(), because the reading side uses Enum.valueOf.
        if (consultationType != null) {
            parcel.writeInt(1);
            parcel.writeString(consultationType.name());
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.chatId);
    }

    // Each set bit in the mask replaces the matching argument with its default
    public Filter(long j, long j2, String str, ConsultationType consultationType, String str2, int mask, DefaultConstructorMarker bg) {
        // For example, mask 2 keeps j as fromDate but sets toDate to 0L.
        this((mask & 1) != 0 ? 0L : j, (mask & 2) == 0 ? j2 : 0L, (mask & 4) != 0 ? null : str,
                (mask & 8) != 0 ? null : consultationType, (mask & 0x10) != 0 ? null : str2);
    }

    public Filter() {
        // 31 is binary 11111, so all five mask bits are set and every argument takes its default:
        // 0L, 0L, null, null, null.
        this(0L, 0L, null, null, null, 31, null);
    }
}
