package unnamed;

/**
 * The login screen as {@link LoginPresenter} drives it; {@link LoginFragment} implements it.
 */
public interface LoginView {
    void showLoading();

    void hideLoading();

    void showPhoneError();

    void showEmptyPasswordError();

    void showPasswordTooShort();

    void showMessage(String msg);

    void onError(Throwable exception);

    void onLoginSuccess(String doctorGuid);

    void openDoctorOptions();
}
