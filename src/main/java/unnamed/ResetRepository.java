package unnamed;


import io.reactivex.Completable;

/**
 * Sets a new password with the reset token from the OTP check.
 */
public interface ResetRepository {
    Completable reset(String password, String resetToken);

    Completable resetWithTnc(String password, String resetToken, boolean tncAccepted);
}
