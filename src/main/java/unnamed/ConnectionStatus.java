/*
 * Defines one shared Status value, with code 8 and a message saying the Play services connection
 * was lost.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class ConnectionStatus {

  public static final Status CONNECTION_LOST =
      new Status(8, "The connection to Google Play services was lost");
}
