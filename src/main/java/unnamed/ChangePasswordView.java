/*
 * Progress, outcome and field checks, with separate empty and length errors for the current and
 * the new password.
 */
package unnamed;

/**
 * The change-password screen (ChangePasswordFragment) as ChangePasswordPresenter drives it.
 */
public interface ChangePasswordView {
    void showProgress();

    void hideProgress();

    void showError(Throwable error);

    void notifyPasswordChanged();

    void showCurrentPasswordEmpty();

    void showCurrentPasswordLengthError();

    void showNewPasswordEmpty();

    void showNewPasswordLengthError();

    void showMessage(String msg);
}
