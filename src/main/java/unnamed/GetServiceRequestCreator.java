/*
 * Rebuilds a GetServiceRequest from a Parcel by walking its tagged entries up to the bound
 * returned by SafeParcelReader.J. Each known entry is stored in a local, and all the locals then
 * go to the constructor. Locals whose entry never appears keep their defaults of zero, null or
 * false. newArray supplies typed arrays for the Parcelable.Creator contract.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        int version = 0, serviceId = 0, clientVersion = 0;
        String callingPackage = null;
        IBinder binder = null;
        Scope[] scopeArray = null;
        Bundle bundle = null;
        Account account = null;
        Feature[] featureArray = null;
        Feature[] featureArray2 = null;
        boolean isWinAuthRequired = false;
        // Each pass reads one header with SafeParcelReader.B and switches on what
        // SafeParcelReader.u returns for it. The loop ends once the parcel position reaches the
        // bound from J.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    version = SafeParcelReader.D(parcel, header);
                    break;
                case 2:
                    serviceId = SafeParcelReader.D(parcel, header);
                    break;
                case 3:
                    clientVersion = SafeParcelReader.D(parcel, header);
                    break;
                case 4:
                    callingPackage = SafeParcelReader.o(parcel, header);
                    break;
                case 5:
                    binder = SafeParcelReader.C(parcel, header);
                    break;
                case 6:
                    scopeArray = SafeParcelReader.r(parcel, header, Scope.CREATOR);
                    break;
                case 7:
                    bundle = SafeParcelReader.f(parcel, header);
                    break;
                case 8:
                    account = SafeParcelReader.n(parcel, header, Account.CREATOR);
                    break;
                // No case handles 9, so such a header, like any unlisted one, goes to the default
                // branch.
                case 10:
                    featureArray = SafeParcelReader.r(parcel, header, Feature.CREATOR);
                    break;
                case 11:
                    featureArray2 = SafeParcelReader.r(parcel, header, Feature.CREATOR);
                    break;
                case 12:
                    isWinAuthRequired = SafeParcelReader.v(parcel, header);
                    break;
                // Unlisted values are not stored; their header goes to SafeParcelReader.I and the
                // loop goes on.
                default:
                    SafeParcelReader.I(parcel, header);
                    break;
            }
        }
        // Runs after the loop with the same bound, before the object is built.
        SafeParcelReader.t(parcel, end);
        return new GetServiceRequest(version, serviceId, clientVersion, callingPackage, binder, scopeArray, bundle, account, featureArray, featureArray2, isWinAuthRequired);
    }


    @Override
    public final Object[] newArray(int i) {
        return new GetServiceRequest[i];
    }
}
