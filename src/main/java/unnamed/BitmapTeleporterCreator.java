/*
 * Turns a Parcel into a BitmapTeleporter. createFromParcel loops while the parcel's data position
 * is below the end value, dispatching each field by its id: ids 1 and 3 go to ints and id 2 to a
 * ParcelFileDescriptor. It then builds the object from the three values, and newArray supplies
 * typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.J(parcel);
    int fieldOneValue = 0;
    ParcelFileDescriptor parcelFileDescriptor = null;
    int fieldThreeValue = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.B(parcel);
      int fieldId = SafeParcelReader.u(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            // Any id other than 1, 2 or 3 comes here with its header, so unknown fields leave the
            // three values unchanged.
            SafeParcelReader.I(parcel, header);
          } else {
            fieldThreeValue = SafeParcelReader.D(parcel, header);
          }
        } else {
          parcelFileDescriptor = SafeParcelReader.n(parcel, header, ParcelFileDescriptor.CREATOR);
        }
      } else {
        fieldOneValue = SafeParcelReader.D(parcel, header);
      }
    }
    SafeParcelReader.t(parcel, end);
    // A field absent from the parcel keeps its default, which is 0 for the ints and null for the
    // descriptor.
    return new BitmapTeleporter(fieldOneValue, parcelFileDescriptor, fieldThreeValue);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BitmapTeleporter[size];
  }
}
