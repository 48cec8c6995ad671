/*
 * Rebuilds a zzr from a parcel. It reads entries until the data position reaches the bound
 * obtained at the start, keeps the int from field 1 and skips every other field. It then hands the
 * bound back to the reader before building the result.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zzr;

public final class IntResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);

        // Stays 0 when the parcel has no field 1. If field 1 appears more than once, the last
        // value wins.
        int value = 0;
        // Only field 1 carries the int value; every other field is skipped.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            if (SafeParcelReader.u(header) != 1) {
                SafeParcelReader.I(parcel, header);
            } else {
                value = SafeParcelReader.D(parcel, header);
            }
        }

        SafeParcelReader.t(parcel, end);
        return new zzr(value);
    }

    @Override
    public final Object[] newArray(int size) {
        // Every slot of the returned array starts out null.
        return new zzr[size];
    }
}
