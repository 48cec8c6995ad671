package unnamed;

/**
 * The launcher screen as {@link SplashPresenter} drives it.
 */
public interface SplashView {
    void navigateToHome();

    void navigateToLogin();
}
