/*
 * Receives integer progress updates and a result Bundle from some operation.
 */
package unnamed;

import android.os.Bundle;

public interface ProgressCallback {
    void onResult(Bundle result);

    void onProgress(int progress);
}
