/*
 * Rebuilds a WebImage from a SafeParcel-encoded Parcel, reading fields by id until the object's
 * end. Id 1 is the version code, 2 a Uri, 3 the width and 4 the height. Missing fields stay 0 or
 * null and unknown ones are skipped. ensureAtEnd checks that reading stopped exactly at the end
 * before the WebImage is built.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WebImageCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Reads the object header and returns the position where this object's data ends, which
      // bounds the loop below.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      Uri uri = null;
      int width = 0;
      int height = 0;

      while (parcel.dataPosition() < end) {
         // The header carries the field id for the switch and is passed to each reader so it
         // consumes that field.
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            break;
         case 3:
            width = SafeParcelReader.readInt(parcel, header);
            break;
         case 4:
            height = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            // The default case is last, so the missing break lets nothing fall through.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws when reading ended anywhere other than the recorded end position.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new WebImage(versionCode, uri, width, height);
   }

   @Override
   public final Object[] newArray(int size) {
      // Returns a typed WebImage array for reading arrays of these objects from a Parcel.
      return new WebImage[size];
   }
}
