/*
 * HTTP error for a missing resource with a fixed retry message; response takes the "errorMsg"
 * string from the JSON body, and stays null if the body fails to parse or lacks that key.
 */
package com.daltetix.consultation.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceNotFoundException extends HttpException {
    public String response;

    public ResourceNotFoundException(String body) {
        super("Requested resource does not exist. Please try again.");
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
