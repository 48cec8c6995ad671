/*
 * HTTP error telling the user the session expired; response carries the body's "errorMsg" value,
 * or null when the body isn't JSON or has no such key.
 */
package com.daltetix.consultation.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnauthorizedAccessException extends HttpException {
    public String response;

    public UnauthorizedAccessException(String body) {
        super("Your session has expired. Please login again.");
        try {
            JSONObject json = new JSONObject(body);
            this.response = json.getString("errorMsg");
        } catch (JSONException exception) {
            this.response = null;
        }
    }
    public final String getResponse() {
        return response;
    }
}
