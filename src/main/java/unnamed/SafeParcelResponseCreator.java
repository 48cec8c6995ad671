/*
 * Builds a SafeParcelResponse from a Parcel as its Parcelable.Creator. createFromParcel reads
 * headers while parcel.dataPosition() stays below the value SafeParcelReader.J returned. It routes
 * on SafeParcelReader.u(header): 1 sets the version code, 2 the data Parcel and 3 the zak field
 * mappings, and any other id goes to SafeParcelReader.I. Ids that never appear leave 0 or null,
 * and the same end value is passed to SafeParcelReader.t before construction.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zak;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new SafeParcelResponse[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.J(parcel);
      int versionCode = 0;
      Parcel dataParcel = null;
      zak fieldMappings = null;

      // Read each field by its id until the end of the object.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.B(parcel);
         int fieldId = SafeParcelReader.u(header);
         // Example: a header with id 2 passes the first test, fails the second and fills
         // dataParcel.
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  SafeParcelReader.I(parcel, header);
               } else {
                  fieldMappings = SafeParcelReader.n(parcel, header, zak.CREATOR);
               }
            } else {
               dataParcel = SafeParcelReader.l(parcel, header);
            }
         } else {
            versionCode = SafeParcelReader.D(parcel, header);
         }
      }

      SafeParcelReader.t(parcel, end);
      return new SafeParcelResponse(versionCode, dataParcel, fieldMappings);
   }
}
