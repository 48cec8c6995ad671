/*
 * Builds a SignInButtonConfig from a Parcel as its Parcelable.Creator. createFromParcel reads
 * headers while parcel.dataPosition() stays below the value SafeParcelReader.J returned, and
 * switches on SafeParcelReader.u(header). Ids 1 to 3 set the version code, button size and color
 * scheme, 4 sets the Scope array, and any other id goes to SafeParcelReader.I. Ids that never
 * appear leave 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonConfig;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInButtonConfigCreator implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new SignInButtonConfig[size];
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.J(parcel);
      int versionCode = 0;
      int buttonSize = 0;
      int colorScheme = 0;
      Scope[] scopes = null;

      // Read each field by its id until the end of the object.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.B(parcel);
         // Example: a parcel carrying only ids 1 and 4 yields a buttonSize and colorScheme of 0.
         switch(SafeParcelReader.u(header)) {
         case 1:
            versionCode = SafeParcelReader.D(parcel, header);
            break;
         case 2:
            buttonSize = SafeParcelReader.D(parcel, header);
            break;
         case 3:
            colorScheme = SafeParcelReader.D(parcel, header);
            break;
         case 4:
            scopes = SafeParcelReader.r(parcel, header, Scope.CREATOR);
            break;
         default:
            SafeParcelReader.I(parcel, header);
         }
      }

      SafeParcelReader.t(parcel, end);
      return new SignInButtonConfig(versionCode, buttonSize, colorScheme, scopes);
   }
}
