package unnamed;


import io.reactivex.Single;

/**
 * Checks a one-time code sent to a phone number.
 */
public interface VerificationRepository {
    Single<OtpVerifyResponse> verify(String otp, String phoneNumber);
}
