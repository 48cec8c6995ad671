/*
 * Rebuilds a GoogleSignInAccount from a Parcel for the Parcelable mechanism. createFromParcel
 * reads headers in a loop until the parcel position reaches the value taken at the start. It
 * stores each field in a local chosen by its number, then passes all twelve locals to the
 * GoogleSignInAccount constructor. Fields absent from the parcel keep their defaults of null, 0 or
 * 0L, and newArray supplies typed arrays of the requested size.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        // The array is typed GoogleSignInAccount even though the signature returns Object[].
        return new GoogleSignInAccount[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        String stringField9 = null;
        Uri uriField6 = null;
        String stringField7 = null;
        long longField8 = 0L;
        ArrayList scopesField10 = null;
        String stringField11 = null;
        String stringField12 = null;
        int intField1 = 0;
        int end = SafeParcelReader.J(parcel);
        // Each pass handles one header; since every field is stored by its number, field order in
        // the parcel does not matter.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            // Numbers 1 to 12 each select one local, matching the constructor's argument
            // positions.
            switch(SafeParcelReader.u(header)) {
                case 1:
                    intField1 = SafeParcelReader.D(parcel, header);
                    break;
                case 2:
                    stringField2 = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.o(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.o(parcel, header);
                    break;
                case 5:
                    stringField5 = SafeParcelReader.o(parcel, header);
                    break;
                case 6:
                    uriField6 = SafeParcelReader.n(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    stringField7 = SafeParcelReader.o(parcel, header);
                    break;
                case 8:
                    longField8 = SafeParcelReader.F(parcel, header);
                    break;
                case 9:
                    stringField9 = SafeParcelReader.o(parcel, header);
                    break;
                case 10:
                    scopesField10 = SafeParcelReader.s(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    stringField11 = SafeParcelReader.o(parcel, header);
                    break;
                case 12:
                    stringField12 = SafeParcelReader.o(parcel, header);
                    break;
                default:
                    // Any field number outside 1 to 12 goes here instead of into a local.
                    SafeParcelReader.I(parcel, header);
            }
        }

        SafeParcelReader.t(parcel, end);
        // Locals pass in field-number order, 1 through 12, including the long in slot 8 before the
        // string in slot 9.
        return new GoogleSignInAccount(intField1, stringField2, stringField3, stringField4, stringField5, uriField6, stringField7, longField8, stringField9, scopesField10, stringField11, stringField12);
    }
}
