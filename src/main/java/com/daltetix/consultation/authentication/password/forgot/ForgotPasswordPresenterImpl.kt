/*
 * Validates a phone number and, when it is valid, requests an OTP from OtpRepository on the io
 * scheduler, with results delivered on the main thread. Each result first hides progress. The
 * response's wrapper status then selects a branch: success passes the items to onOtpSent, and
 * error passes the message to showErrorMessage. A thrown error goes to showError.
 */
package com.daltetix.consultation.authentication.password.forgot

import com.daltetix.consultation.network.ResponseStatus
import unnamed.AppUtils
import unnamed.DisposableUtils
import unnamed.ForgotPasswordView
import unnamed.OtpRepository
import unnamed.RequestLoader
import unnamed.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The view is nullable so detachView can drop it. Results that arrive after that are ignored.
 * attachView hands in the recreated view.
 */
class ForgotPasswordPresenterImpl(private var view: ForgotPasswordView?) {

    /**
     * Holds only the latest request; a new submit replaces it, so detachView disposes only the
     * most recent one.
     */
    private var disposable: Disposable? = null
    private val repository: RequestLoader = OtpRepository()

    fun isViewAttached(): Boolean {
        return view != null
    }

    fun attachView(view: ForgotPasswordView) {
        this.view = view
    }

    fun detachView() {
        view = null
        DisposableUtils.INSTANCE.dispose(disposable)
    }

    private fun onOtpError(t: Throwable) {
        if (isViewAttached()) {
            view!!.hideProgress()
            view!!.showError(t)
        }
    }

    private fun onOtpResponse(res: Resource) {
        if (isViewAttached()) {
            val meta = res.wrapper
            view!!.hideProgress()
            // wrapper is asserted non-null. Any other status only hides progress. So does success
            // with null items or error with a null message, leaving nothing else shown.
            when (meta!!.status) {
                ResponseStatus.success -> {
                    res.items?.apply {
                        view!!.onOtpSent(this)
                    }
                }
                ResponseStatus.error -> {
                    meta.message?.apply {
                        view!!.showErrorMessage(this)
                    }
                }
                else -> {}
            }
        }

    }

    private fun requestOtp(phoneNumber: String) {
        // Needs an attached view. Progress is shown before subscribing, so whichever callback
        // fires closes it.
        view!!.showProgress()
        disposable = repository.load(phoneNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onOtpResponse, this::onOtpError)
    }

    fun submitPhoneNumber(phoneNumber: String) {
        // An invalid number never reaches the repository; only the field error is shown.
        if (AppUtils.isValidPhone(phoneNumber)) {
            requestOtp(phoneNumber)
        } else {
            view!!.showInvalidPhone()
        }
    }
}
