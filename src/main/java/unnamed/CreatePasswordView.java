package unnamed;

/**
 * The create-password screen as {@link PasswordResetPresenter} drives it.
 */
public interface CreatePasswordView {
    void showEmptyPasswordError();

    void showPasswordLengthError();

    void clearPasswordError();

    void showTncError();

    void hideTncError();

    void onResetSuccess();

    void showLoading();

    void hideLoading();

    void showError(Throwable ex);
}
