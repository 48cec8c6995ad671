/*
 * Checks an OTP as a deferred Single. The JSON body is built, the PUT is sent and the reply is
 * parsed only when a subscriber runs the callable, on the scheduler it subscribes on. The response
 * is filled by exactly one of the error or success branches.
 */
package unnamed;


import io.reactivex.Single;
import com.daltetix.consultation.network.ResponseStatus;

import org.json.JSONObject;


/**
 * Posts the phone number and code to /doctor/verify_otp. Success carries the reset token and the
 * terms flag; an "error" carries its message.
 */
public final class VerificationRepositoryImpl implements VerificationRepository {
    @Override
    public Single<OtpVerifyResponse> verify(String otp, String phoneNumber) {
        // An exception from the request or from JSON parsing becomes the Single's error, not an
        // error status in the wrapper.
        return Single.fromCallable(() -> {
            JSONObject body = new JSONObject();
            body.put("phone_number", phoneNumber);
            body.put("otp", otp);
            JSONObject json = new JSONObject(ResponseBodyReader.instance.executeRequest(
                    RequestFactory.INSTANCE.buildTokenPutRequest(ApiEndpoints.verifyOtpUrl, body.toString())));
            OtpVerifyResponse response = new OtpVerifyResponse();
            response.wrapper = new ResponseWrapper();
            // isNull is true both for a missing key and for a JSON null, so a reply with "error":
            // null counts as success.
            if (!json.isNull("error")) {
                response.wrapper.setStatus(ResponseStatus.error);
                response.wrapper.setMessage(json.getString("error"));
            } else {
                response.wrapper.setStatus(ResponseStatus.success);
                response.token = JsonReader.reader.getString(json, "reset_token");
                // optBoolean gives false when tnc_required is absent or is not a boolean.
                response.flag = json.optBoolean("tnc_required");
            }
            return response;
        });
    }
}
