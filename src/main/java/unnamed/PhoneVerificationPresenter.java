/*
 * Presenter for phone verification by one-time code. sendOtp asks the OTP repository to load data
 * for a phone number and shows the returned operator list. submitOtp checks the code's format
 * locally before verifyOtp sends it with the phone number. Both requests run on the io scheduler
 * and deliver on the Android main thread, where the handlers update the held view. The start
 * methods throw NullPointerException when no view is attached. detach clears the view and disposes
 * both subscriptions, and every handler checks isViewAttached first, so a result arriving after
 * detach is dropped.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import com.daltetix.consultation.network.ResponseStatus;

import java.util.ArrayList;

public final class PhoneVerificationPresenter {
    public final RequestLoader otpRepository;
    public OtpView view;
    public final VerificationRepository verificationRepository;
    /**
     * Kept so detach can dispose an in-flight verification; sendDisposable does the same for
     * sendOtp.
     */
    public Disposable verifyDisposable;
    public Disposable sendDisposable;

    public final void verifyOtp(String otp, String phoneNumber) {
        OtpView otpView = this.view;
        if (otpView == null) {
            throw new NullPointerException();
        }
        // The previous error is hidden before progress appears, so a retry starts from a clean
        // view.
        otpView.hideError();
        OtpView otpView2 = this.view;
        if (otpView2 == null) {
            throw new NullPointerException();
        }
        otpView2.showProgress();
        // The error consumer routes a failed stream to handleVerifyFailure on the main thread, so
        // the error never reaches RxJava's global error handler.
        this.verifyDisposable = this.verificationRepository.verify(otp, phoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OtpVerifyResponse>() {
            @Override
            public final void accept(OtpVerifyResponse otpVerifyResponse) {
                PhoneVerificationPresenter phoneVerificationPresenter = PhoneVerificationPresenter.this;
                phoneVerificationPresenter.handleVerifyResponse(otpVerifyResponse);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                PhoneVerificationPresenter phoneVerificationPresenter = PhoneVerificationPresenter.this;
                phoneVerificationPresenter.handleVerifyFailure(throwable);
            }
        });
    }

    /**
     * The presenter creates its own VerificationRepositoryImpl and OtpRepository here; they are
     * not passed in.
     */
    public PhoneVerificationPresenter(OtpView otpView) {
        this.view = otpView;
        this.verificationRepository = new VerificationRepositoryImpl();
        this.otpRepository = new OtpRepository();
    }

    /**
     * Unlike verifyOtp, this does not hide a previous error before showing progress.
     */
    public void sendOtp(String phoneNumber) {
        OtpView otpView = this.view;
        if (otpView == null) {
            throw new NullPointerException();
        }
        otpView.showProgress();
        this.sendDisposable = this.otpRepository.load(phoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Resource>() {
            @Override
            public final void accept(Resource resource) {
                PhoneVerificationPresenter phoneVerificationPresenter = PhoneVerificationPresenter.this;
                phoneVerificationPresenter.handleSendResponse(resource);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                PhoneVerificationPresenter phoneVerificationPresenter = PhoneVerificationPresenter.this;
                phoneVerificationPresenter.handleSendFailure(throwable);
            }
        });
    }

    public void submitOtp(String otp, String phoneNumber) {
        // An invalid code never reaches the network: the view gets showInvalidOtp, and no progress
        // is shown.
        if (AppUtils.INSTANCE.isValidOtp(otp)) {
            verifyOtp(otp, phoneNumber);
            return;
        }
        OtpView otpView = this.view;
        if (otpView != null) {
            otpView.showInvalidOtp();
        } else {
            throw new NullPointerException();
        }
    }

    public void attach(OtpView otpView) {
        this.view = otpView;
    }

    public void detach() {
        this.view = null;
        // Clearing the view first turns every handler into a no-op through isViewAttached;
        // disposing both subscriptions stops further results.
        DisposableUtils.INSTANCE.disposeAll(this.verifyDisposable, this.sendDisposable);
    }

    public final boolean isViewAttached() {
        return this.view != null;
    }

    /**
     * Hides progress first. On success it passes the token and flag to the view, and on error it
     * shows the wrapper's message inline. A null status or any other status only hides progress. A
     * missing wrapper, token or message throws NullPointerException.
     */
    public final void handleVerifyResponse(OtpVerifyResponse otpVerifyResponse) {
        if (isViewAttached()) {
            OtpView otpView = this.view;
            if (otpView == null) {
                throw new NullPointerException();
            }
            otpView.hideProgress();
            ResponseWrapper wrapper = otpVerifyResponse.getWrapper();
            if (wrapper == null) {
                throw new NullPointerException();
            }
            ResponseStatus status = wrapper.getStatus();
            if (status != null) {
                switch (status) {
                    case success: {
                        OtpView otpView2 = this.view;
                        if (otpView2 == null) {
                            throw new NullPointerException();
                        }
                        String token = otpVerifyResponse.getToken();
                        if (token == null) {
                            throw new NullPointerException();
                        }
                        otpView2.onOtpVerified(token, otpVerifyResponse.getFlag());
                        break;
                    }
                    case error: {
                        OtpView otpView3 = this.view;
                        if (otpView3 == null) {
                            throw new NullPointerException();
                        }
                        String message = wrapper.getMessage();
                        if (message == null) {
                            throw new NullPointerException();
                        }
                        otpView3.showErrorMessage(message);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Same flow as handleVerifyResponse, except that success shows the returned items as operators
     * and an error message goes to a dialog instead of inline.
     */
    public final void handleSendResponse(Resource resource) {
        if (isViewAttached()) {
            OtpView otpView = this.view;
            if (otpView == null) {
                throw new NullPointerException();
            }
            otpView.hideProgress();
            ResponseWrapper wrapper = resource.getWrapper();
            if (wrapper == null) {
                throw new NullPointerException();
            }
            ResponseStatus status = wrapper.getStatus();
            if (status != null) {
                switch (status) {
                    case success: {
                        OtpView otpView2 = this.view;
                        if (otpView2 == null) {
                            throw new NullPointerException();
                        }
                        ArrayList<String> items = resource.getItems();
                        if (items == null) {
                            throw new NullPointerException();
                        }
                        otpView2.showOperators(items);
                        break;
                    }
                    case error: {
                        OtpView otpView3 = this.view;
                        if (otpView3 == null) {
                            throw new NullPointerException();
                        }
                        String message = wrapper.getMessage();
                        if (message == null) {
                            throw new NullPointerException();
                        }
                        otpView3.showErrorDialog(message);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Progress is hidden, and the throwable from the send stream goes to the view's send-error
     * display.
     */
    public final void handleSendFailure(Throwable throwable) {
        if (isViewAttached()) {
            OtpView otpView = this.view;
            if (otpView == null) {
                throw new NullPointerException();
            }
            otpView.hideProgress();
            OtpView otpView2 = this.view;
            if (otpView2 != null) {
                otpView2.showSendError(throwable);
            } else {
                throw new NullPointerException();
            }
        }
    }

    /**
     * Counterpart of handleSendFailure for the verification request.
     */
    public final void handleVerifyFailure(Throwable throwable) {
        if (isViewAttached()) {
            OtpView otpView = this.view;
            if (otpView == null) {
                throw new NullPointerException();
            }
            otpView.hideProgress();
            OtpView otpView2 = this.view;
            if (otpView2 != null) {
                otpView2.showVerifyError(throwable);
            } else {
                throw new NullPointerException();
            }
        }
    }
}
