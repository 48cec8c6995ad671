/*
 * Mutable holder for a response status and message; status takes any value, while setMessage
 * rejects null through a Kotlin null check, though message itself starts null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.network.ResponseStatus;

public final class ResponseWrapper {
  public ResponseStatus status;
  public String message;

  public final ResponseStatus getStatus() {
    return this.status;
  }

  public final void setStatus(ResponseStatus status) {
    this.status = status;
  }

  public final String getMessage() {
    return this.message;
  }

  public final void setMessage(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
    this.message = msg;
  }
}
