/*
 * Checks a phone number and sends a login request, reporting the outcome to an attached view.
 * login validates first; loginUser shows loading and runs the API call on an IO coroutine. It then
 * switches to Main to call the success or failure handler. Every view call uses a safe call, so
 * after detach() the handlers still run but reach no view.
 */
package com.daltetix.consultation.authentication.login

import com.daltetix.consultation.authentication.login.network.LoginApiHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.ApiResult
import unnamed.LoginPresenter
import unnamed.LoginView
import unnamed.PhoneValidator

class LoginPresenterImpl(private var view: LoginView?) : LoginPresenter {

    private var job: Job? = null

    override fun login(phoneNumber: String) {
        if (PhoneValidator.isValid(phoneNumber)) loginUser(phoneNumber)
        else view?.showInvalidPhoneNumber()
    }

    override fun detach() {
        view = null
    }

    private fun loginUser(phoneNumber: String) {
        view?.showLoading()
        // This map is the request body, holding the single "phone_number" field, so its initial
        // capacity is 1.
        val requestBodyParams = HashMap<String, String>(1)
        requestBodyParams["phone_number"] = phoneNumber

        job = CoroutineScope(Dispatchers.IO).launch {
            val response = LoginApiHandler.loginApi.login(requestBodyParams)
            // The view methods are called from the Main dispatcher.
            withContext(Dispatchers.Main) {
                when (response) {
                    is ApiResult.Success -> handleLoginSuccess()
                    is ApiResult.Failure -> handleLoginFailure(response.error)
                }
            }
        }
    }

    private fun handleLoginFailure(e: Throwable) {
        // The failure is logged to analytics with the error message before the view hides loading
        // and shows the error.
        Analytics.logEvent("Login", "Click Login", e.message)
        view?.hideLoading()
        view?.showError(e)
    }

    private fun handleLoginSuccess() {
        view?.hideLoading()
        view?.navigateToHome()
    }
}
