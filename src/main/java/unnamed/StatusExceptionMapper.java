/*
 * Converts a Status into an Exception by delegating to StatusExceptions.fromStatus.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusExceptionMapper implements ExceptionConverter {
  @Override
  public Exception toException(Status status) {
    return StatusExceptions.fromStatus(status);
  }
}
