/*
 * Checks a phone number and password, runs the login request off the main thread and sends the
 * outcome to the attached view. performLogin shows a spinner, records the phone number and
 * subscribes on the io scheduler, with results delivered on the main thread. A response goes
 * through handleLoginResult and processLoginStatus, and an error goes through handleLoginError.
 * Every view call is guarded because detach disposes the request and clears the view.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import com.daltetix.consultation.network.ResponseStatus;

/**
 * Presents login operation to the {@link LoginView}
 */

public final class LoginPresenter implements LoginPresenter2 {

  /**
   * Null after detach, so each use of it is wrapped in a null check.
   */
  public LoginView view;
  public final LoginRepository repository;
  public Disposable loginDisposable;
  /** The phone of the latest login request, stored beside the token when the login succeeds. */
  public String phoneNumber;

  public LoginPresenter(LoginView view) {
    this.view = view;
    this.repository = new LoginRepositoryImpl();
  }

  @Override public void detach() {
    DisposableUtils.INSTANCE.dispose(loginDisposable);
    this.view = null;
  }

  @Override public void login(String phoneNumber, String password) {
    Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
    Intrinsics.checkParameterIsNotNull(password, "password");
    // The checks run in order: phone, then empty password, then length. A bad phone number
    // therefore reports only the phone error, even when the password is also empty.
    if (AppUtils.INSTANCE.isValidPhone(phoneNumber)) {
      if (TextUtils.isEmpty(password)) {
        if (view != null) {
          view.showEmptyPasswordError();
        }
      } else if (password.length() >= 6) {
        performLogin(phoneNumber, password);
      } else {
        if (view != null) {
          view.showPasswordTooShort();
        }
      }
    } else {
      if (view != null) {
        view.showPhoneError();
      }
    }
  }

  public final void performLogin(String phoneNumber, String password) {
    if (view != null) {
      view.showLoading();
    }
    this.phoneNumber = phoneNumber;
    // Kept so detach can dispose it. A second call overwrites the field, so only the latest
    // request is disposed there.
    loginDisposable =
        repository.login(phoneNumber, password).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginResponse>() {
          @Override public void accept(LoginResponse response) {
            handleLoginResult(response);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable it) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            handleLoginError(it);
          }
        });
  }

  /**
   * The error message is sent as the analytics label, and the spinner is hidden before the error
   * is shown.
   */
  public final void handleLoginError(Throwable e) {
    AnalyticsTracker analyticsTracker = AnalyticsTracker.instance;
    analyticsTracker.trackEvent("Login", "Click Login", e.getMessage());
    if (view != null) {
      view.hideLoading();
    }
    if (view != null) {
      view.onError(e);
    }
  }

  public final void handleLoginResult(LoginResponse response) {
    // A null response (success:false without an error) only closes the spinner.
    if (response != null) {
      processLoginStatus(response);
    } else if (view != null) {
      view.hideLoading();
    }
  }

  public final void processLoginStatus(LoginResponse response) {
    if (view != null) {
      view.hideLoading();
    }
    // A null status, or one that is neither success nor error, only hides the spinner.
    ResponseStatus status = response.getStatus();
    if (status != null) {
      switch (status) {
        case success:
          {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.instance;
            analyticsTracker.trackEvent("Login", "Click Login", "Success");
            if (view != null) {
              // When a view is attached, a null data throws NullPointerException before anything
              // is stored, so no preference is saved and the view does not navigate.
              String data = response.getData();
              if (data == null) {
                Intrinsics.throwNpe();
                throw null;
              }
              // The session token is saved before navigating on, so the next screens can use it.
              DoctorPreferences.INSTANCE.setAccessToken(response.getToken());
              DoctorPreferences.INSTANCE.setGuid(data);
              // Preferences are written only while a view is attached, so if view is null here
              // nothing is saved.
              DoctorPreferences.INSTANCE.setPhoneNumber(phoneNumber);
            }
            if (view != null) {
              view.openDoctorOptions();
              view.onLoginSuccess(response.getData());
            }
            break;
          }
        // The error event is tracked first. After that, a null message throws only when a view is
        // attached.
        case error:
          AnalyticsTracker analyticsTracker = AnalyticsTracker.instance;
          analyticsTracker.trackEvent("Login", "Click Login", response.getMessage());
          if (view != null) {
            String message = response.getMessage();
            if (message == null) {
              Intrinsics.throwNpe();
              throw null;
            }
            view.showMessage(message);
          }
          break;
      }
    }
  }
}
