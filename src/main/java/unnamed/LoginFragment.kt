/*
 * Runs the login screen: it reads a phone number and password, passes them to a presenter, and
 * reacts to the presenter's callbacks by showing a progress dialog, field errors or snackbars, or
 * by forwarding navigation to the host. The host must implement LoginNavigator, which onAttach
 * checks. The presenter is created in onCreate, then detached and dropped in onDestroyView, and
 * recreated in onViewCreated if it is missing. Signup starts as an activity for result, and a
 * successful result opens doctor options and finishes the host.
 */
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import com.daltetix.consultation.novo.DoctorOptionPageActivity
import com.daltetix.consultation.novo.NovoSignupActivity
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : Fragment(), LoginView {

    private val authenticatingMessage = "Authenticating..."

    // Matched in onActivityResult so that only results from the signup launch are acted on.
    private val signupRequestCode = 123

    // Set to null while there is no view, so attemptLogin does nothing instead of calling a
    // detached presenter.
    private var presenter: LoginPresenter2? = null
    private var listener: LoginNavigator? = null
    // Created on the first showLoading and reused after that, so the message is set only once.
    private var progressDialog: ProgressDialog? = null
    private var snackbar: Snackbar? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here at attach time means later listener!! calls, as in onLoginSuccess, can
        // assume a host that handles navigation.
        if (context is LoginNavigator) {
            listener = context
        } else {
            throw ClassCastException(
                "${context::class.java.simpleName} must implement ${LoginNavigator::class.java.simpleName}"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = LoginPresenter(this)
    }

    override fun hideLoading() {
        progressDialog?.cancel()
    }

    override fun onLoginSuccess(doctorGuid: String) {
        AnalyticsTracker.instance.trackEventWithContext("Sign In", "Log In", "Success", context!!)
        listener!!.onLoggedIn(doctorGuid)
    }

    override fun showLoading() {
        // The first call builds the dialog and shows it. Later calls re-show the same instance
        // after hideLoading has cancelled it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context!!)
            progressDialog!!.setMessage(authenticatingMessage)
            progressDialog!!.show()
        } else {
            progressDialog!!.show()
        }
    }

    override fun onError(exception: Throwable) {
        AnalyticsTracker.instance.trackEventWithContext("Sign In", "Log In", "Fail", context!!)
        ErrorMessageHandler.showError(exception, context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_login, container, false)

    override fun onDestroyView() {
        // Closes the dialog and snackbar and detaches the presenter before the view goes away, so
        // no callback reaches views that no longer exist.
        hideLoading()
        dismissSnackbar()
        presenter?.detach()
        presenter = null
        super.onDestroyView()
    }

    override fun showPhoneError() {
        phoneNumber.error = resources.getString(R.string.invalidPhoneNoMsg)
        phoneNumber.requestFocus()
    }

    override fun showMessage(msg: String) {
        // If the fragment is detached and context is null, nothing is tracked or shown.
        context?.let {
            AnalyticsTracker.instance.trackEventWithContext("Sign In", "Log In", "Fail", it)
            // Only this snackbar is stored, so dismissSnackbar can close it. The one from
            // showPasswordTooShort is not kept.
            snackbar = Snackbar.make(parent, msg, Snackbar.LENGTH_LONG)
            snackbar?.show()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.instance.trackScreen("Sign in", activity!!)
    }

    override fun showEmptyPasswordError() {
        password.error = resources.getString(R.string.emptyPasswordMsg)
        password.requestFocus()
    }

    override fun showPasswordTooShort() {
        Snackbar.make(parent!!, R.string.password_minium_length, Snackbar.LENGTH_SHORT).show()
    }

    private fun onNewPasswordClick() {
        AnalyticsTracker.instance.trackEvent("Login", "Create New Password", "")
        listener?.onCreatePassword()
    }

    private fun onForgotPasswordClick() {
        AnalyticsTracker.instance.trackEvent("Login", "Forgot Password", "")
        listener?.onForgotPassword()
    }

    private fun dismissSnackbar() {
        snackbar?.let {
            if (it.isShown) {
                it.dismiss()
            }
        }
    }

    private fun attemptLogin() {
        // Both values are trimmed, so " 0551234 " becomes "0551234". The presenter does the
        // validation and reports back through showPhoneError, showEmptyPasswordError or
        // showPasswordTooShort.
        val phone = phoneNumber.text.toString().trim()
        val pass = password.text.toString().trim()
        presenter?.login(phone, pass)
    }

    override fun openDoctorOptions() {
        DoctorOptionPageActivity.launch(context!!)
    }

    private fun togglePasswordVisibility(isChecked: Boolean) {
        if (isChecked) {
            password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Changing inputType can move the cursor, so it is put back at the end. For an 8-character
        // password the selection becomes 8.
        password.text?.let {
            password.setSelection(it.toString().length)
        }
    }

    private fun launchSignup() {
        AnalyticsTracker.instance.trackEvent("Signup", "Click Signup", "")
        // The signup result comes back to onActivityResult under signupRequestCode.
        NovoSignupActivity.Companion().start(
            activity!!,
            ApiEndpoints.IipUrls.instance.getIipSignupUrl(), signupRequestCode
        )
    }

    private fun setupListeners() {
        loginBtn.setOnClickListener { attemptLogin() }
        newPassword.setOnClickListener { onNewPasswordClick() }
        showPassword.setOnCheckedChangeListener { _, isChecked -> togglePasswordVisibility(isChecked) }
        forgotPassword.setOnClickListener { onForgotPasswordClick() }
        signup.setOnClickListener { launchSignup() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or a result for any other request code, is ignored.
        if (Activity.RESULT_OK == resultCode && requestCode == signupRequestCode) {
            DoctorOptionPageActivity.launch(context!!)
            activity!!.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The character check runs first, then LengthFilter(20) caps the password at 20
        // characters.
        val filterArray = arrayOfNulls<InputFilter>(2)
        filterArray[0] = UnsupportedCharFilter()
        filterArray[1] = InputFilter.LengthFilter(20)
        password.filters = filterArray
        // The instance from onCreate is dropped in onDestroyView, so a view rebuilt on the same
        // fragment needs a fresh presenter here.
        if (presenter == null) {
            presenter = LoginPresenter(this)
        }
        setupListeners()
    }

    // The host activity implements this. onLoggedIn receives the doctorGuid that the presenter
    // reports on success.
    interface LoginNavigator {
        fun onForgotPassword()
        fun onLoggedIn(doctorGuid: String)
        fun onCreatePassword()
    }

    // Rejects input containing surrogate or other-symbol characters.
    class UnsupportedCharFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            destStart: Int,
            destEnd: Int
        ): CharSequence? {
            // Returning "" discards the whole inserted chunk, and returning null accepts it
            // unchanged. For example, pasting "ab" followed by an emoji rejects all of it, because
            // the emoji's chars are surrogates.
            for (i in start until end) {
                when (Character.getType(source[i])) {
                    Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt() -> return ""
                }
            }
            return null
        }
    }

    companion object {
        /**
         * Takes no arguments and puts nothing in a bundle. All state is built in the lifecycle
         * callbacks.
         */
        fun newInstance(): LoginFragment = LoginFragment()
    }

}
