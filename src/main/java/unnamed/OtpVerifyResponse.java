package unnamed;

/**
 * The answer to an OTP check: its status and message, the password reset token, and whether the
 * terms must still be accepted.
 */
public final class OtpVerifyResponse {
    public ResponseWrapper wrapper;
    public String token;
    public boolean flag;

    public final ResponseWrapper getWrapper() {
        return wrapper;
    }

    public final String getToken() {
        return token;
    }

    public final boolean getFlag() {
        return flag;
    }
}
