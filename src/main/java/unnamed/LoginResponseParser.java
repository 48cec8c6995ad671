/*
 * Parses a login JSON reply into a LoginResponse, returning null for an explicit failure or for a
 * reply with neither an error nor a success key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.network.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseParser {

  public static final LoginResponseParser instance = new LoginResponseParser();

  public final LoginResponse parseLoginResponse(String jsonResponse) throws JSONException {
    Intrinsics.checkParameterIsNotNull(jsonResponse, "jsonResponse");
    JSONObject json = new JSONObject(jsonResponse);
    LoginResponse loginResponse = new LoginResponse();

    // isNull is true for a missing key or JSON null, so only a real error value takes this branch,
    // and it wins over success.
    if (!json.isNull("error")) {
      loginResponse.setStatus(ResponseStatus.error);
      String message = json.getString("error");
      loginResponse.setMessage(message);
      return loginResponse;
    }

    if (!json.isNull("success")) {
      boolean success = json.getBoolean("success");

      if (success) {
        // The token is optional; without it the response is still marked success.
        if (!json.isNull("phone_access_token")) {
          String token = json.getString("phone_access_token");
          loginResponse.setToken(token);
        }
        String accessCode = JsonReader.reader.getString(json, "doctor_guid");
        loginResponse.setData(accessCode);

        loginResponse.setStatus(ResponseStatus.success);

      } else {
        // A false success yields null, the same as a reply with neither key.
        loginResponse = null;
      }

      return loginResponse;
    }

    return null;
  }
}
