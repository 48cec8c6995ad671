// Stand-in for the Twilio Video Android SDK's TwilioException (see Video.java): a code and message.
package com.twilio.video;

public class TwilioException extends Exception {
    public static final int ACCESS_TOKEN_INVALID = 20101;
    private final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }
}
