/*
 * Drives an OTP login screen. submitOtp clears errors and validates the phone, then the OTP,
 * before submitOtpToServer posts both through the shared login API on an IO coroutine, and
 * resendOtp does the same for a resend request. Each result is switched to the main thread and
 * routed to a success or error handler, which touches the view only while it is still attached. A
 * successful submit records an analytics event, passes the guid to the view and stores phone,
 * token and guid in SessionStore. The launched jobs are kept in submitJob and resendJob.
 */
package com.daltetix.consultation.authentication.otp

import com.daltetix.consultation.authentication.login.network.LoginApiHandler
import com.daltetix.consultation.doctor.info.LoginResponse
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.NetworkResult
import unnamed.OtpView
import unnamed.SessionStore
import unnamed.Validator

class OtpPresenterImpl(private var view: OtpView?) {

    fun isViewAttached() = view != null

    /**
     * Once the view is null, every handler below does nothing, so results that arrive after
     * detaching are dropped.
     */
    fun detachView() {
        this.view = null
    }

    fun showResendError(e: Throwable) {
        if (isViewAttached()) {
            view?.let {
                it.hideLoading()
                it.onResendError(e)
            }
        }
    }

    fun onResendSucceeded() {
        if (isViewAttached()) {
            view?.let {
                it.hideLoading()
            }
        }
    }

    fun showSubmitError(e: Throwable) {
        if (isViewAttached()) {
            view?.let {
                it.hideLoading()
                it.onSubmitError(e)
            }
        }
    }

    fun onSubmitSucceeded(phoneNumber: String,
                          response: ApiResponse<LoginResponse>) {
        if (isViewAttached()) {
            view?.let {
                it.hideLoading()
                Analytics.trackEvent("Login", "Click Login", "Success")
                it.saveGuid(response.data?.guid)
                it.onLoginSuccess()
                // This runs inside the attached-view check, so session data is stored only if a
                // view was present when the response arrived.
                saveLoginData(phoneNumber, response.data)
            }
        }
    }

    var submitJob: Job? = null
    var resendJob: Job? = null

    fun resendOtp(phoneNumber: String) {
        // Without a view, no loader is shown, but the request is still sent.
        view?.showLoading()
        val request = HashMap<String, String>(1)
        request.put("phone_number", phoneNumber)
        resendJob = CoroutineScope(Dispatchers.IO).launch {
            val response = LoginApiHandler.loginApi.resendOtp(request)
            // Results are handled on Main because the handlers update the view.
            withContext(Dispatchers.Main) {
                when (response) {
                    is NetworkResult.Success -> onResendSucceeded()
                    is NetworkResult.Error -> showResendError(response.error)
                }
            }
        }
    }

    /**
     * With a null response, only the phone number is saved, and the token and guid keep their
     * previous stored values.
     */
    fun saveLoginData(phone: String, loginResponse: LoginResponse?) {
        loginResponse?.let {
            SessionStore.setPhoneAccessToken(it.phoneAccessToken)
            SessionStore.setGuid(loginResponse.guid)
        }
        SessionStore.setPhoneNumber(phone)
    }

    fun submitOtpToServer(otp: String,
                                  phoneNumber: String) {
        // A view must be attached here, or this throws before any request is built.
        view!!.showLoading()
        val request = HashMap<String, String>(2)
        request["phone_number"] = phoneNumber
        request["otp"] = otp
        submitJob = CoroutineScope(Dispatchers.IO).launch {
            val response = LoginApiHandler.loginApi.submitOtp(request)
            withContext(Dispatchers.Main) {
                when (response) {
                    is NetworkResult.Success -> onSubmitSucceeded(phoneNumber, response.value)
                    is NetworkResult.Error -> showSubmitError(response.error)
                }
            }
        }
    }

    /**
     * Checks run phone first, then OTP, so only the first failure is reported: a bad phone with a
     * bad OTP shows only showInvalidPhone.
     */
    fun submitOtp(otp: String, phoneNumber: String) {
        view?.let {
            it.clearErrors()
        }
        if (!Validator.isValidPhone(phoneNumber)) {
            view?.let {
                it.showInvalidPhone()
            }
        }
        else if (!Validator.isValidOtp(otp)) {
            view?.let { it.showInvalidOtp() }
        }
        else {
            submitOtpToServer(otp, phoneNumber)
        }
    }

}
