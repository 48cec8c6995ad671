/*
 * Turns raw bytes into a SafeParcelable, either directly or from an Intent byte-array extra. The
 * bytes are loaded into a pooled Parcel and passed to the given creator. fromIntent only fetches
 * the extra and delegates to unmarshal.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ParcelUtils {

    public static <T extends SafeParcelable> T unmarshal(
            byte[] data, Parcelable.Creator<T> creator) {
        Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so without this rewind the
        // creator would read nothing.
        parcel.setDataPosition(0);
        T parsed = (T) creator.createFromParcel(parcel);
        // Returns the Parcel to the pool, so the parsed object must not keep using it.
        parcel.recycle();
        return parsed;
    }

    public static <T extends SafeParcelable> T fromIntent(
            Intent intent, String extraName, Parcelable.Creator<T> creator) {
        byte[] payload = intent.getByteArrayExtra(extraName);
        // A missing extra yields null instead of an exception.
        if (payload == null) return null;
        return unmarshal(payload, creator);
    }

}
