/*
 * Pairs an int result code with a Bundle through two getters.
 */
package unnamed;

import android.os.Bundle;

public interface ResultBundle {
   int getResultCode();

   Bundle getBundle();
}
