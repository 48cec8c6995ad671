/*
 * Rebuilds a zam from a safe-parcel-encoded Parcel by reading tagged fields until the object's end
 * position. Field 1 is read as an int version code, field 2 as a string key, and field 3 as a
 * Field parcelable through Field.CREATOR. Unknown ids are skipped. Absent fields keep 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.common.server.response.zam;

public final class MedicineFieldCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String key = null;
      FastJsonResponse.Field field = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         // Fields may arrive in any order; a repeated id overwrites the earlier value.
         switch (SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               key = SafeParcelReader.createString(parcel, header);
               break;
            case 3:
               field = SafeParcelReader.createParcelable(parcel, header, FastJsonResponse.Field.CREATOR);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Checks that reading stopped exactly at the end reported by the header before building the
      // result.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zam(versionCode, key, field);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zam[size];
   }

}
