/*
 * Drives a change-password screen: changePassword validates both inputs, and only if they pass
 * does requestChange show progress and call the repository, delivering the outcome on the Android
 * main thread. The outcome goes to showResult or showError, which do nothing once the view field
 * is null, so a detached screen gets no callbacks. Otherwise progress is hidden, analytics are
 * recorded under the "Login" and "Change password" labels, and handleResponse maps the response
 * status to a view call.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import com.daltetix.consultation.network.ResponseStatus;

public final class ChangePasswordPresenter {
    public final ChangePasswordRepository repository;
    /**
     * Non-final and nullable; a null view means detached, which the result callbacks check through
     * isViewAttached.
     */
    public ChangePasswordView view;

    public ChangePasswordPresenter(ChangePasswordView view) {
        this.view = view;
        this.repository = new ChangePasswordRepositoryImpl();
    }

    /**
     * Expects an attached view: with a null view it throws NullPointerException before any request
     * starts.
     */
    public final void requestChange(String oldPassword, String newPassword) {
        ChangePasswordView changePasswordView = this.view;
        if (changePasswordView != null) {
            changePasswordView.showProgress();
            // subscribeOn moves the repository call onto the io scheduler; observeOn brings both
            // callbacks back to the main thread, where the view methods are called.
            this.repository.changePassword(oldPassword, newPassword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseWrapper>() {
                @Override
                public final void accept(ResponseWrapper responseWrapper) {
                    ChangePasswordPresenter.this.showResult(responseWrapper);
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable throwable) {
                    ChangePasswordPresenter.this.showError(throwable);
                }
            });
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void showError(Throwable throwable) {
        if (isViewAttached()) {
            ChangePasswordView changePasswordView = this.view;
            if (changePasswordView != null) {
                changePasswordView.hideProgress();
                ChangePasswordView changePasswordView2 = this.view;
                if (changePasswordView2 != null) {
                    changePasswordView2.showError(throwable);
                    AnalyticsTracker analyticsTracker = AnalyticsTracker.instance;
                    // The analytics label is the throwable's message, which may be null.
                    analyticsTracker.trackEvent("Login", "Change password", throwable.getMessage());
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Progress is hidden before handling, so the spinner goes away whatever status the response
     * turns out to have.
     */
    public final void showResult(ResponseWrapper responseWrapper) {
        if (isViewAttached()) {
            ChangePasswordView changePasswordView = this.view;
            if (changePasswordView != null) {
                changePasswordView.hideProgress();
                handleResponse(responseWrapper);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown: with
     * old "" and new "x", only showCurrentPasswordEmpty is called and false is returned. Validity
     * beyond emptiness comes from AppUtils.isValidPassword. Any failing branch with a null view
     * throws NullPointerException.
     */
    public final boolean validateInput(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ChangePasswordView changePasswordView = this.view;
            if (changePasswordView != null) {
                changePasswordView.showCurrentPasswordEmpty();
                return false;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (!AppUtils.INSTANCE.isValidPassword(oldPassword)) {
            ChangePasswordView changePasswordView2 = this.view;
            if (changePasswordView2 != null) {
                changePasswordView2.showCurrentPasswordLengthError();
                return false;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (TextUtils.isEmpty(newPassword)) {
            ChangePasswordView changePasswordView3 = this.view;
            if (changePasswordView3 != null) {
                changePasswordView3.showNewPasswordEmpty();
                return false;
            }
            Intrinsics.throwNpe();
            throw null;
        } else if (!AppUtils.INSTANCE.isValidPassword(newPassword)) {
            ChangePasswordView changePasswordView4 = this.view;
            if (changePasswordView4 != null) {
                changePasswordView4.showNewPasswordLengthError();
                return false;
            }
            Intrinsics.throwNpe();
            throw null;
        } else {
            return true;
        }
    }

    public final boolean isViewAttached() {
        return this.view != null;
    }

    public void changePassword(String oldPassword, String newPassword) {
        // Kotlin null checks: a null argument throws before validation runs.
        Intrinsics.checkParameterIsNotNull(oldPassword, "oldPassword");
        Intrinsics.checkParameterIsNotNull(newPassword, "newPassword");
        if (validateInput(oldPassword, newPassword)) {
            requestChange(oldPassword, newPassword);
        }
    }

    /**
     * A null wrapper, a null status, or any status other than success and error falls through with
     * no view call, leaving only the progress hidden by showResult.
     */
    public final void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper != null) {
            ResponseStatus status = responseWrapper.getStatus();
            if (status != null) {
                switch (status) {
                    case success: {
                        AnalyticsTracker.instance.trackEvent("Login", "Change password", "Success");
                        ChangePasswordView changePasswordView2 = this.view;
                        if (changePasswordView2 != null) {
                            changePasswordView2.notifyPasswordChanged();
                            return;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    case error: {
                        // The event is tracked before the message is checked, so an error response
                        // with a null message is still logged and then throws
                        // NullPointerException.
                        AnalyticsTracker.instance.trackEvent("Login", "Change password", responseWrapper.getMessage());
                        ChangePasswordView changePasswordView = this.view;
                        if (changePasswordView != null) {
                            String message = responseWrapper.getMessage();
                            if (message != null) {
                                changePasswordView.showMessage(message);
                                return;
                            }
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
