/*
 * Rebuilds a StringToIntConverter from a SafeParcel-encoded Parcel. Field 1 is the version code
 * and field 2 is a typed list of entries; they default to 0 and null when absent. Unknown fields
 * are skipped, and reading must stop exactly at the object's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

import java.util.ArrayList;

public final class StringToIntConverterCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      ArrayList entries = null;
      // Returns where this object's data ends, and the loop reads fields only while the position
      // is before it.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         // The nested ifs act like a switch on ids 1 and 2, with skipping as the default.
         if (fieldId != 1) {
            if (fieldId != 2) {
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               entries = SafeParcelReader.createTypedList(parcel, header, StringToIntConverter.zaa.CREATOR);
            }
         } else {
            versionCode = SafeParcelReader.readInt(parcel, header);
         }
      }

      // Throws when reading stopped anywhere other than the recorded end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new StringToIntConverter(versionCode, entries);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StringToIntConverter[size];
   }
}
