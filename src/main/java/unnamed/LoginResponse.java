package unnamed;

import com.daltetix.consultation.network.ResponseStatus;

/**
 * Server return response for login
 */

public final class LoginResponse {
  /**
   * A null status leaves the presenter doing nothing beyond hiding loading.
   */
  public ResponseStatus status;
  /**
   * On success the presenter saves token as the session token and data as the doctor's guid.
   */
  public String data;
  public String message;
  public String token;

  public final String getToken() {
    return this.token;
  }

  public final void setToken(String token) {
    this.token = token;
  }

  public final String getData() {
    return this.data;
  }

  public final void setData(String data) {
    this.data = data;
  }

  public final String getMessage() {
    return this.message;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final ResponseStatus getStatus() {
    return this.status;
  }

  public final void setStatus(ResponseStatus status) {
    this.status = status;
  }
}
