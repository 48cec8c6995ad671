/*
 * HTTP error shown as a maintenance notice; the constructor copies "errorMsg" from the JSON body
 * into response, and any parse failure or missing key leaves it null.
 */
package com.daltetix.consultation.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerErrorException extends HttpException {
    public String response;

    public ServerErrorException(String body) {
        super("Our servers are under maintenance. We would be back shortly.");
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
