/*
 * Rebuilds GoogleSignInOptions from a SafeParcel-encoded Parcel. It reads the object header to
 * learn where the object ends, then loops over field headers and dispatches on the field id to
 * fill local variables. Before calling the constructor, it checks that reading stopped exactly at
 * that end. Any field absent from the parcel keeps its default of null, zero or false.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInOptionsCreator
    implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Returns the absolute position where this object's data ends; the loop below reads fields
    // only while the position is before it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList scopes = null;
    Account account = null;
    String serverClientId = null;
    String hostedDomain = null;
    ArrayList extensions = null;
    int versionCode = 0;
    boolean idTokenRequested = false;
    boolean serverAuthCodeRequested = false;
    boolean forceCodeForRefreshToken = false;
    while (parcel.dataPosition() < end) {
      // The header carries the field id used for dispatch. It is also passed to each reader so
      // that the reader consumes exactly that field.
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
          break;
        case 3:
          account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
          break;
        case 4:
          idTokenRequested = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 5:
          serverAuthCodeRequested = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 6:
          forceCodeForRefreshToken = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 7:
          serverClientId = SafeParcelReader.createString(parcel, header);
          break;
        case 8:
          hostedDomain = SafeParcelReader.createString(parcel, header);
          break;
        case 9:
          extensions = SafeParcelReader.createTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
          break;
        default:
          // Unknown ids are skipped, so a parcel carrying extra fields still decodes.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws when reading ended anywhere other than the recorded end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions);
  }

  @Override
  public final Object[] newArray(int size) {
    // Supplies the typed array that Parcelable needs when reading arrays of these objects.
    return new GoogleSignInOptions[size];
  }
}
