package unnamed;

/**
 * What the login screen asks of its presenter.
 */
public interface LoginPresenter2 {
    void login(String phoneNumber, String password);

    void detach();
}
