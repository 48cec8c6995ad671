/*
 * Callbacks for the OTP screen: sending yields operator names, verifying yields a reset token and
 * a terms flag, with separate error callbacks for send and verify.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The OTP screen as {@link PhoneVerificationPresenter} drives it.
 */
public interface OtpView {
    void showOperators(ArrayList<String> operators);

    void onOtpVerified(String resetToken, boolean isTncRequired);

    void showVerifyError(Throwable error);

    void showInvalidOtp();

    void showSendError(Throwable error);

    void showProgress();

    void hideProgress();

    void showErrorDialog(String message);

    void showErrorMessage(String message);

    void hideError();
}
