/*
 * Builds the JSON body, sends it through RequestFactory and ResponseBodyReader, and maps the
 * answer to a ResponseWrapper, all inside one Single.
 */
package unnamed;

import com.daltetix.consultation.network.ResponseStatus;

import io.reactivex.Single;

import org.json.JSONObject;

/**
 * POST /doctor/change_password with the session and {"old_password", "new_password"}. The answer
 * {"success": true, "message"} or {"success": false, "error"} becomes a ResponseWrapper.
 */
public final class ChangePasswordRepositoryImpl implements ChangePasswordRepository {
    @Override
    public Single<ResponseWrapper> changePassword(final String oldPassword, final String newPassword) {
        // Nothing is sent until subscription, and the work runs on the subscriber's thread; any
        // exception, whether from the network or from JSON, ends the Single with an error.
        return Single.fromCallable(() -> {
            JSONObject body = new JSONObject();
            body.put("old_password", oldPassword);
            body.put("new_password", newPassword);
            String answer = ResponseBodyReader.instance.executeRequest(
                    RequestFactory.INSTANCE.buildAuthPutRequest(ApiEndpoints.changePasswordUrl, body.toString()));
            JSONObject json = new JSONObject(answer);
            ResponseWrapper wrapper = new ResponseWrapper();
            // A non-null "error" key alone marks failure; the success field is not read.
            if (!json.isNull("error")) {
                wrapper.setStatus(ResponseStatus.error);
                wrapper.setMessage(json.getString("error"));
            } else {
                wrapper.setStatus(ResponseStatus.success);
                // A missing message leaves the wrapper's message null.
                wrapper.setMessage(json.optString("message", null));
            }
            return wrapper;
        });
    }
}
