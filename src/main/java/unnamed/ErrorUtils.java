/*
 * Answers whether an exception can be handled for a context by delegating to a variant that takes
 * flags, which checks both arguments and reports false in every case, even when a check throws.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

public final class ErrorUtils {
  public static boolean canHandleException(Context context, Throwable throwable) {
    // Passes a fixed flags value; the flags argument has no effect on the result.
    return canHandleExceptionWithFlags(context, throwable, 536870912);
  }
  
  // Only validates the arguments; always reports false.
  public static boolean canHandleExceptionWithFlags(Context context, Throwable throwable, int i) {
    try {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(throwable);

    } catch (Exception exception) {
    }
    return false;
  }
}
