/*
 * Sends a phone number in a JSON body as a PUT to the endpoint from getSendOtpUrl and parses the
 * reply into a Resource. load wraps requestForOTP in Single.fromCallable. The network call
 * therefore happens at subscription, on the subscriber's scheduler, and a JSONException arrives as
 * an error.
 */
package unnamed;

import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.Callable;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends request to the platform and handles the response.
 */

public final class OtpRepository implements RequestLoader {

  @Override public Single<Resource> load(String phoneNumber) {
    Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
    Single<Resource> single = Single.fromCallable(new Callable<Resource>() {
      @Override public Resource call() throws JSONException {
        return requestForOTP(phoneNumber);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { requestForOTP(phoneNumber) }");
    return single;
  }

  public final Resource requestForOTP(String phoneNumber) throws JSONException {
    String endpoint = ApiEndpoints.instance.getSendOtpUrl();
    String postJsonBody = buildPhoneJson(phoneNumber);
    // This request is built with buildTokenPutRequest, while the bookmark update uses
    // buildAuthPutRequest.
    Request response = RequestFactory.INSTANCE.buildTokenPutRequest(endpoint, postJsonBody);
    String responseBody = ResponseBodyReader.instance.executeRequest(response);
    return OtpResponseParser.INSTANCE.parse(responseBody);
  }

  /**
   * For "0123" the body is {"phone_number":"0123"}.
   */
  public final String buildPhoneJson(String phoneNumber) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("phone_number", phoneNumber);
    String result = jsonObject.toString();
    Intrinsics.checkExpressionValueIsNotNull(result, "jsonObject.toString()");
    return result;
  }
}
