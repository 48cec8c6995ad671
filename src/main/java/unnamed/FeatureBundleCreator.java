/*
 * Parcelable creator that rebuilds a zzb, looping over fields while parcel.dataPosition() is below
 * the value from SafeParcelReader.J.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zzb;

public final class FeatureBundleCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.J(parcel);
      Feature[] features = null;
      Bundle bundle = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.B(parcel);
         int fieldId = SafeParcelReader.u(header);
         // Id 1 assigns the result of SafeParcelReader.f to bundle, id 2 reads features through
         // Feature.CREATOR, and any other id goes to SafeParcelReader.I. An id that never appears
         // leaves its field null, and a repeated id keeps the last value.
         if (fieldId != 1) {
            if (fieldId != 2) {
               SafeParcelReader.I(parcel, header);
            } else {
               features = SafeParcelReader.r(parcel, header, Feature.CREATOR);
            }
         } else {
            bundle = SafeParcelReader.f(parcel, header);
         }
      }

      SafeParcelReader.t(parcel, end);
      return new zzb(bundle, features);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzb[size];
   }
}
