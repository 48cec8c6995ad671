/*
 * Rebuilds a StringToIntConverter.zaa from a Parcel by looping while the parcel position is before
 * end. Each header is dispatched on the value derived from it: case 1 fills version, case 2 fills
 * key, case 3 fills value, and any other goes to the default branch.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

public final class StringToIntConverterCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String key = null;
        int end = SafeParcelReader.J(parcel);
        // Fields absent from the parcel keep these defaults: key null, and version and value 0.
        int value = 0;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    version = SafeParcelReader.D(parcel, header);
                    break;
                case 2:
                    key = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    value = SafeParcelReader.D(parcel, header);
                    break;
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, end);
        return new StringToIntConverter.zaa(version, key, value);
    }

    /**
     * Returns an empty array of the requested size, typed as StringToIntConverter.zaa, as
     * Parcelable.Creator requires.
     */
    @Override
    public final Object[] newArray(int size) {
        return new StringToIntConverter.zaa[size];
    }
}
