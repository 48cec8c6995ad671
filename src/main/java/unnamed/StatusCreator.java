/*
 * Rebuilds a Google Play services Status from a Parcel by reading tagged fields until the end
 * position taken at the start, then constructing the Status from whatever fields were found.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        // Fields missing from the parcel keep these defaults: 0 for both codes, null for the
        // message and the intent.
        int versionCode = 0;
        String statusMessage = null;
        PendingIntent pendingIntent = null;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            // Ids 1, 2 and 3 carry the status code, message and pending intent, and 1000 carries
            // the version code; any other id goes to SafeParcelReader.I.
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                statusCode = SafeParcelReader.D(parcel, header);
            } else if (fieldId == 2) {
                statusMessage = SafeParcelReader.o(parcel, header);
            } else if (fieldId == 3) {
                pendingIntent = (PendingIntent) SafeParcelReader.n(parcel, header, PendingIntent.CREATOR);
            } else if (fieldId != 1000) {
                SafeParcelReader.I(parcel, header);
            } else {
                versionCode = SafeParcelReader.D(parcel, header);
            }
        }
        // Called after the loop with the same end position, before the Status is built.
        SafeParcelReader.t(parcel, end);
        return new Status(versionCode, statusCode, statusMessage, pendingIntent);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
