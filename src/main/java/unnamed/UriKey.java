/*
 * Wraps a Uri so it can serve as a map or set key, with equality and hash both taken from the Uri,
 * null included.
 */
package unnamed;

import com.google.android.gms.common.internal.Objects;

import android.net.Uri;

public final class UriKey {
  public final Uri uri;

  public UriKey(Uri uri) {
    super();
    this.uri = uri;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof UriKey)) {
      return false;
    } else if (this == obj) {
      return true;
    } else {
      return Objects.equal(((UriKey)obj).uri, this.uri);
    }
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(this.uri);
  }
}
