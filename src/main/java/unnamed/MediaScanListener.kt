/*
 * Receives media scan completion callbacks and does nothing with them.
 */
package unnamed

import android.media.MediaScannerConnection
import android.net.Uri

object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
  override fun onScanCompleted(path: String?, uri: Uri?) {

  }
}
