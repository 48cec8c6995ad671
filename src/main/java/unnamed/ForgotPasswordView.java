package unnamed;

import java.util.ArrayList;

/**
 * The forgot/create password screen as its presenter drives it.
 */
public interface ForgotPasswordView {
    void showProgress();

    void hideProgress();

    void showInvalidPhone();

    void onOtpSent(ArrayList<String> operators);

    void showErrorMessage(String message);

    void showError(Throwable throwable);
}
