/*
 * Collects a phone number and requests an OTP for it, in one of two modes chosen by an argument:
 * creating a password or resetting a forgotten one. The fragment reads the field and hands the
 * number to the presenter. The presenter calls back through the view methods to show progress, a
 * field error, a server message, a thrown error or success. On success the number and the returned
 * operator list go to the host context through Callback, which onAttach requires the host to
 * implement. The mode picks both the message shown on screen and the analytics action label.
 */
package com.daltetix.consultation.authentication.password.forgot

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daltetix.consultation.R
import com.daltetix.consultation.network.HttpException
import unnamed.AnalyticsTracker
import unnamed.AppUtils
import unnamed.DoctorPreferences
import unnamed.ErrorMessageHandler
import unnamed.ForgotPasswordView
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException

class ForgotPasswordFragment : Fragment(), ForgotPasswordView {

    /**
     * Created on first use with this fragment as its view, so one presenter serves the fragment
     * instance for its whole life.
     */
    private val presenter by lazy { ForgotPasswordPresenterImpl(this) }
    private var progressDialog: ProgressDialog? = null
    /**
     * Stays false when no arguments bundle is set, so a fragment built without the factory methods
     * acts in forgot-password mode.
     */
    private var isCreatePassword: Boolean = false
    /**
     * Set in onAttach, which throws when the host lacks Callback, so onOtpSent uses it without a
     * check.
     */
    private lateinit var callback: Callback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter outlives the view, so a view recreated from the back stack is attached again.
        presenter.attachView(this)
        // Must run before updateMessage, because the message choice reads isCreatePassword.
        readArguments()
        updateMessage()
        // Prefills the field with the stored phone number.
        requireView().findViewById<EditText>(R.id.phoneNumber).setText(DoctorPreferences.INSTANCE.getPhoneNumber())
        requireView().findViewById<ScrollView>(R.id.parent).isVerticalScrollBarEnabled = false
        setupListeners()
    }

    private fun readArguments() {
        arguments?.apply {
            isCreatePassword = getBoolean(IS_FROM_CREATE)
        }
    }

    private fun updateMessage() {
        requireView().findViewById<TextView>(R.id.message).apply {
            if (isCreatePassword) {
                setText(R.string.createPasswordMsg)
            } else {
                setText(R.string.forgotPasswordMsg)
            }
        }
    }

    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.sendOtpBtn).setOnClickListener { sendOtp() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        } else {
            // Fails at attach time rather than on the first successful OTP request.
            throw ClassCastException("${activity!!.javaClass.simpleName} must implement ${Callback::class.java.simpleName}")
        }
    }

    private fun sendOtp() {
        AppUtils.hideKeyboard(requireView().findViewById<EditText>(R.id.phoneNumber))
        // Clears any error from an earlier attempt before the new one starts.
        requireView().findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
        // Drops leading and trailing characters up to the space character, so " 98765 \n" becomes
        // "98765".
        val phoneNumber = requireView().findViewById<EditText>(R.id.phoneNumber).text.toString().trim { it <= ' ' }
        presenter.submitPhoneNumber(phoneNumber)
    }

    override fun showErrorMessage(msg: String) {
        var message = msg
        // An empty server message falls back to the generic server error text, and that fallback
        // text is also the label that gets tracked.
        if (TextUtils.isEmpty(message)) {
            message = context!!.resources.getString(R.string.server_error_msg)
        }
        trackOtpEvent(message)
        requireView().findViewById<TextView>(R.id.errorMsg).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.errorMsg).text = message
    }

    private fun trackOtpEvent(message: String) {
        // Both branches use the "Login" category and the message or "Success" as the label; only
        // the action name depends on the mode.
        if (isCreatePassword) {
            AnalyticsTracker.instance.trackEvent(
                "Login",
                "Create password send otp",
                message
            )
        } else {
            AnalyticsTracker.instance.trackEvent(
                "Login",
                "Forgot password send otp",
                message
            )
        }
    }

    override fun onOtpSent(operators: ArrayList<String>) {
        trackOtpEvent("Success")
        // Reads the field again instead of keeping the submitted value, so whatever the field
        // holds when the response arrives is passed on.
        val phoneNumber = requireView().findViewById<EditText>(R.id.phoneNumber).text.toString().trim()
        callback.onOtpRequestSuccess(phoneNumber, operators, isCreatePassword)
    }

    override fun showError(t: Throwable) {
        // The throwable goes to ErrorMessageHandler, and it is also mapped to the inline text
        // below; unlike showErrorMessage, nothing is tracked here.
        ErrorMessageHandler.showError(t, context!!)
        // Socket, timeout, interrupted-IO and EOF failures all show a fixed timeout text. An
        // HttpException shows its own message unless that is empty. Anything else shows the
        // generic server error. For example, a SocketTimeoutException shows "Request timed out.
        // Please try again later."
        val message = when (t) {
            is SocketTimeoutException, is SocketException, is InterruptedIOException,
            is EOFException -> "Request timed out. Please try again later."
            is HttpException -> {
                if (TextUtils.isEmpty(t.message)) {
                    resources.getString(R.string.server_error_msg)
                } else {
                    t.message!!
                }
            }
            else -> resources.getString(R.string.server_error_msg)
        }
        requireView().findViewById<TextView>(R.id.errorMsg).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.errorMsg).text = message
    }

    override fun showProgress() {
        // The dialog is created once and reused, so a repeated request shows the same dialog
        // again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context).apply {
                setMessage(SENDING_MESSAGE)
                show()
            }
        } else {
            progressDialog!!.show()
        }
    }

    override fun hideProgress() {
        // Does nothing when no dialog has been created yet.
        progressDialog?.cancel()
    }

    override fun showInvalidPhone() {
        requireView().findViewById<EditText>(R.id.phoneNumber).apply {
            error = this@ForgotPasswordFragment.resources.getString(R.string.invalidPhoneNoMsg)
            requestFocus()
        }
    }

    interface Callback {
        fun onOtpRequestSuccess(phoneNumber: String, operators: List<String>, isCreateNewPassword: Boolean)
    }

    override fun onDestroyView() {
        // Closes the dialog before the view goes away. detachView then drops the view and disposes
        // the pending request, so a late result never reaches the old view.
        hideProgress()
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    companion object {

        private val IS_FROM_CREATE = "isFromCreate"
        private val SENDING_MESSAGE = "Sending..."

        /**
         * Create-password mode; readArguments picks it up, and it selects the create message and
         * the create analytics label.
         */
        fun newCreateInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(IS_FROM_CREATE, true)
                arguments = bundle
            }
        }

        fun newForgotInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(IS_FROM_CREATE, false)
                arguments = bundle
            }
        }
    }
}
