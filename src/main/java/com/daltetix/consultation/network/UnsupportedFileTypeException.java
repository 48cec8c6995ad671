/*
 * HTTP error for a rejected file type; the JSON body's "errorMsg" lands in response, and a
 * JSONException from parsing or lookup sets it to null instead.
 */
package com.daltetix.consultation.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnsupportedFileTypeException extends HttpException {
    public String response;
    public UnsupportedFileTypeException(String body) {
        super("Incorrect file type. Please try again.");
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
