/*
 * Access-denied HTTP error that keeps the "errorMsg" text of a JSON body in response, or null if
 * the body is not JSON.
 */
package com.daltetix.consultation.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessDeniedException extends HttpException {
    public String response;

    public AccessDeniedException(String body) {
        super("Access Denied");
        try {
            JSONObject json = new JSONObject(body);
            // getString throws when the key is absent, which also leaves response null.
            this.response = json.getString("errorMsg");
        } catch (JSONException exception) {
            this.response = null;
        }
    }

    public final String getResponse() {
        return response;
    }
}
