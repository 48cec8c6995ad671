/*
 * Drives a password-reset screen. resetPassword checks the password and then the terms, showing or
 * clearing errors on the view, and on success starts one of two repository calls depending on
 * whether terms are required. Each call shows loading, then routes completion or failure through
 * static helpers to onComplete or onError, which hide loading and report the outcome. The view
 * field is the shared state: detach nulls it and disposes the stored subscription, while the
 * validation and perform methods throw NullPointerException if called after detach.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Completable;
import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

public final class PasswordResetPresenter implements ReportListener {

  /**
   * Set once by the constructor to a ResetRepositoryImpl.
   */
  public final ResetRepository repository;
  public CreatePasswordView view;
  /**
   * Null until a reset starts; detach hands it to DisposableUtils whether or not a reset ever ran.
   */
  public Disposable disposable;

  public PasswordResetPresenter(CreatePasswordView view) {
    this.view = view;
    this.repository = new ResetRepositoryImpl();
  }

  @Override
  public void detach() {
    // With the view cleared, a callback that still arrives fails isAttached and touches no view.
    view = null;
    DisposableUtils.INSTANCE.dispose(disposable);
  }


  /**
   * A valid password with required but unaccepted terms shows the terms error and starts no
   * request; with terms required, the acceptance flag is sent along with password and token.
   */
  @Override
  public void resetPassword(String password, String resetToken, boolean isTncRequired, boolean isTncAccepted) {
    Intrinsics.checkNotNullParameter(password, "password");
    Intrinsics.checkNotNullParameter(resetToken, "resetToken");

    // Because of &&, an invalid password skips validateTnc entirely, so any terms error shown
    // earlier stays as it was.
    if (validatePassword(password) && validateTnc(isTncRequired, isTncAccepted)) {
      if (isTncRequired) {
        performResetWithTnc(password, resetToken, isTncAccepted);
      } else {
        performReset(password, resetToken);
      }
    }
  }


  /**
   * Expects an attached view: a detached presenter throws before any request starts.
   */
  public final void performReset(String password, String resetToken) {
    CreatePasswordView v = view;
    if (v == null) throw new NullPointerException();
    v.showLoading();

    ResetRepository resetRepository = repository;
    Completable completable = resetRepository.reset(password, resetToken);

    Action action = new Action() {
      @Override
      public final void run() {
        onCompleteCallback(PasswordResetPresenter.this);
      }
    };

    Consumer<Throwable> consumer = new Consumer<Throwable>() {
      @Override
      public final void accept(Throwable throwable) {
        Intrinsics.checkNotNullExpressionValue(throwable, "it");
        onErrorCallback(PasswordResetPresenter.this, throwable);
      }
    };

    // The request runs on the io scheduler and its result is delivered on the main thread. Only
    // the latest subscription is kept, so detach disposes only that one.
    disposable = completable

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(action, consumer);
  }

  /**
   * Mirrors performReset but calls resetWithTnc with the acceptance flag; success and failure are
   * handled identically.
   */
  public final void performResetWithTnc(String password, String resetToken, boolean isTncAccepted) {
    CreatePasswordView v = view;
    if (v == null) throw new NullPointerException();

    v.showLoading();

    ResetRepository resetRepository = repository;
    Action action = new Action() {
      @Override
      public final void run() {
        onCompleteCallback(PasswordResetPresenter.this);
      }
    };

    Consumer<Throwable> consumer = new Consumer<Throwable>() {
      @Override
      public final void accept(Throwable throwable) {
        PasswordResetPresenter p = PasswordResetPresenter.this;
        Intrinsics.checkNotNullExpressionValue(throwable, "it");
        onErrorCallback(p, throwable);
      }
    };

    Completable completable = resetRepository.resetWithTnc(password, resetToken, isTncAccepted);

    disposable = completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(action, consumer);
  }

  /**
   * Three outcomes, each updating the view: null or zero-length text shows the empty error, text
   * rejected by AppUtils.isValidPassword shows the length error, and only an accepted password
   * clears the error and returns true.
   */
  public final boolean validatePassword(String password) {
    if (!TextUtils.isEmpty(password)) {
      if (AppUtils.INSTANCE.isValidPassword(password)) {
        CreatePasswordView view = this.view;
        if (view == null) throw new NullPointerException();


        view.clearPasswordError();

        return true;
      } else {

        CreatePasswordView view = this.view;
        if (view == null) throw new NullPointerException();

        view.showPasswordLengthError();
        return false;
      }
    } else {

      CreatePasswordView view = this.view;
      if (view == null) throw new NullPointerException();

      view.showEmptyPasswordError();

      return false;
    }
  }


  /**
   * Required terms must be accepted; with the terms not required, acceptance is ignored and the
   * check passes.
   */
  public final boolean validateTnc(boolean isTncRequired, boolean isTncAccepted) {
    if (isTncRequired) {
      if (isTncAccepted) {
        CreatePasswordView view = this.view;
        if (view == null) throw new NullPointerException();
        view.hideTncError();
      } else {
        CreatePasswordView view = this.view;
        if (view == null) throw new NullPointerException();
        view.showTncError();
        return false;
      }
    } else {
      CreatePasswordView view = this.view;
      if (view == null) {
        throw new NullPointerException();
      }
      view.hideTncError();
    }
    return true;
  }

  /**
   * Static bridges that the anonymous Action and Consumer call to reach the instance methods.
   */
  public static final void onErrorCallback(PasswordResetPresenter presenter, Throwable throwable) {
    presenter.onError(throwable);
  }

  public static final void onCompleteCallback(PasswordResetPresenter presenter) {
    presenter.onComplete();
  }

  public final boolean isAttached() {
    return this.view != null;
  }

  public final void onComplete() {
    // Results that arrive after detach are dropped here.
    if (isAttached()) {
      CreatePasswordView view = this.view;
      if (view == null) throw new NullPointerException();

      view.hideLoading();

      CreatePasswordView success = this.view;
      if (success == null) throw new NullPointerException();

      success.onResetSuccess();
    }
  }

  /**
   * Like onComplete, but passes the throwable to showError; after detach the failure is dropped.
   */
  public final void onError(Throwable throwable) {
    if (this.isAttached()) {
      CreatePasswordView view = this.view;
      if (view == null) throw new NullPointerException();

      view.hideLoading();

      CreatePasswordView errorView = this.view;
      if (errorView == null) throw new NullPointerException();

      errorView.showError(throwable);
    }
  }
}
