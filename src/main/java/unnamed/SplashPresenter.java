/*
 * On start, checks whether the user is verified and, separately, asks generateTokenAsync for a
 * token when GcmPrefs holds none. A verified state navigates home at once. An unverified state or
 * a failed check posts navigation to login after DELAY_MS. onStop clears the view and disposes
 * both subscriptions, and the delayed runnable reads the view only when it fires.
 */
package unnamed;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.text.TextUtils;


/**
 * Presents token check operation to the {@link SplashView}
 */

public final class SplashPresenter implements Controller {

  /**
   * 2000 ms, so the login screen opens two seconds after the check reports the user as not logged
   * in or fails.
   */
  public static final int DELAY_MS = 2000;
  public SplashView view;
  public final AuthTokenSource repository;
  public Disposable configDisposable;
  public Disposable loginDisposable;

  public SplashPresenter(SplashView view) {
    this.view = view;
    this.repository = new AuthTokenManager();
  }

  @Override public void onStart() {
    checkLogin();
    fetchConfig();
  }

  @Override public void onStop() {
    view = null;
    DisposableUtils.INSTANCE.disposeAll(loginDisposable, configDisposable);
  }

  public final void checkLogin() {
    loginDisposable = repository.observeVerified().subscribeOn(Schedulers.io()).observeOn(
        AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override public void accept(Boolean it) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            onLoginState(it);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable it) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            onError(it);
          }
        });
  }

  /**
   * Both the result and the error are ignored, and the disposable is kept only so onStop can
   * dispose it. When a token is already stored, configDisposable stays null, or keeps any value
   * set by an earlier call.
   */
  public final void fetchConfig() {
    boolean isTokenEmpty = TextUtils.isEmpty(GcmPrefs.INSTANCE.getToken());
    if (isTokenEmpty) {
      configDisposable = repository.generateTokenAsync().subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action() {
            @Override public void run() {
            }
          }, new Consumer<Throwable>() {
            @Override public void accept(Throwable it) {
            }
          });
    }
  }

  public final void onError(Throwable throwable) {
    // Failures of the login check fall back to the login screen.
    scheduleNavigation();
  }

  public final void onLoginState(boolean isLoggedIn) {
    if (isLoggedIn) {
      if (view != null) {
        view.navigateToHome();
      }
    } else {
      scheduleNavigation();
    }
  }

  public final void scheduleNavigation() {
    // new Handler() binds to the calling thread's looper. This method runs on the main thread
    // because both subscription paths observe on it.
    Handler handler = new Handler();
    // The posted runnable is not removed in onStop. When it fires after stop, it finds a null view
    // and does nothing.
    handler.postDelayed(new Runnable() {
      @Override public final void run() {
        SplashView view = SplashPresenter.this.view;
        if (view != null) {
          view.navigateToLogin();
        }
      }
    }, DELAY_MS);
  }
}
