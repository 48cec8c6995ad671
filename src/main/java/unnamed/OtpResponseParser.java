/*
 * Turns the raw JSON body of the OTP send answer into a Resource: a ResponseWrapper with status
 * and message, plus the operator names on success. parse keeps no state between calls, so the one
 * INSTANCE can be shared.
 */
package unnamed;

import com.daltetix.consultation.network.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the answer of /doctor/send_otp: an "error" makes an error status with that message;
 * else "success" with the "operators" list.
 */
public final class OtpResponseParser {
    public static final OtpResponseParser INSTANCE = new OtpResponseParser();

    public final Resource parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Resource resource = new Resource();
        resource.wrapper = new ResponseWrapper();
        // isNull is true for a missing key as well as a JSON null, so only a real error value
        // takes this branch, and items is then left unset.
        if (!json.isNull("error")) {
            resource.wrapper.setStatus(ResponseStatus.error);
            resource.wrapper.setMessage(json.getString("error"));
            return resource;
        }
        resource.wrapper.setStatus(ResponseStatus.success);
        if (!json.isNull("message")) {
            resource.wrapper.setMessage(json.getString("message"));
        }
        resource.items = new ArrayList<>();
        // optJSONArray gives null when the key is absent or is not an array, which leaves items
        // empty instead of failing.
        JSONArray operators = json.optJSONArray("operators");
        if (operators != null) {
            for (int i = 0; i < operators.length(); i++) {
                resource.items.add(operators.getString(i));
            }
        }
        return resource;
    }
}
