/*
 * Shows the one-time-code entry screen for a phone number and hands the typed code to a
 * PhoneVerificationPresenter, which reports back through the OtpView callbacks implemented here.
 * Factory.newInstance sets the arguments, and onCreate reads them back. The presenter is attached
 * in onViewCreated and detached in onDestroyView, so callbacks that touch the view belong between
 * those two points. A verified code yields a reset token that is passed to the host activity,
 * which must implement OtpListener. The isFromCreate flag picks the analytics action that every
 * tracked event is filed under.
 */
package com.daltetix.consultation.authentication.otp

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daltetix.consultation.R
import unnamed.AlertDialogHelper
import unnamed.AnalyticsTracker
import unnamed.ErrorMessageHandler
import unnamed.OtpView
import unnamed.PhoneVerificationPresenter

class OtpFragment : Fragment(), OtpView {

    /**
     * Created on first use, which is the attach call in onViewCreated. The same instance is kept
     * when this fragment's view is recreated.
     */
    private val presenter by lazy { PhoneVerificationPresenter(this) }
    private lateinit var progressDialog: ProgressDialog
    private var phoneNumber: String? = null
    /**
     * Set in onAttach, so it is ready before any presenter callback can reach onOtpVerified.
     */
    private lateinit var listener: OtpListener
    /**
     * Read from the arguments; its only job is to choose the analytics action in trackEvent.
     */
    private var isFromCreate = false

    /**
     * The host activity must fulfil this contract; onAttach throws if it does not.
     */
    interface OtpListener {
        fun onResetTokenReceived(resetToken: String, isTncRequired: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails with ClassCastException at attach time rather than later, when a token arrives.
        listener = (context as? OtpListener) ?: throw ClassCastException(
            "${context.javaClass.simpleName} must implement ${OtpListener::class.java.simpleName}"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are required: a fragment built without Factory.newInstance throws a
        // NullPointerException here.
        val bundle = arguments!!
        phoneNumber = bundle.getString("phoneNumber")
        bundle.getStringArrayList("operatorsList")
        isFromCreate = bundle.getBoolean("is_from_create")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter outlives the view, so a recreated view is attached again.
        presenter.attach(this)

        setupListeners()
    }

    override fun showOperators(operators: ArrayList<String>) {
    }

    private fun setupListeners() {
        val resendOtpView = requireView().findViewById<TextView>(R.id.resendOTP)
        resendOtpView.setOnClickListener {
            // Does nothing if the arguments carried no phone number.
            phoneNumber?.let { it1 -> presenter.sendOtp(it1) }
        }

        val submitOtpButton = requireView().findViewById<Button>(R.id.confirmOtpBtn)
        submitOtpButton.setOnClickListener { submitOtp() }
    }

    private fun submitOtp() {
        val otpView = requireView().findViewById<EditText>(R.id.otp)
        // Surrounding whitespace is trimmed, and an empty field is still passed on as an empty
        // string.
        val otp = otpView.text.toString().trim()

        // phoneNumber must be non-null here, or this throws a NullPointerException.
        presenter.submitOtp(otp, phoneNumber!!)
    }

    /**
     * The listener gets the isTncRequired flag passed into this callback, not the isFromCreate
     * value read from the arguments.
     */
    override fun onOtpVerified(resetToken: String, isTncRequired: Boolean) {
        trackEvent("Success")
        listener.onResetTokenReceived(resetToken, isTncRequired)
    }

    override fun onDestroyView() {
        // Dismisses any visible dialog before the view goes away, then detaches the view from the
        // presenter, pairing the attach in onViewCreated.
        hideProgress()
        presenter.detach()
        super.onDestroyView()
    }

    override fun showVerifyError(error: Throwable) {
        ErrorMessageHandler.showError(error, context!!)
    }

    override fun showInvalidOtp() {
        val message = getString(R.string.invalidOtpMsg)
        val otpView = requireView().findViewById<EditText>(R.id.otp)
        // Shows the message inline on the code field and focuses it; the same text becomes the
        // analytics label.
        otpView.error = message
        otpView.requestFocus()
        trackEvent(message)
    }

    override fun showSendError(error: Throwable) {
        ErrorMessageHandler.showError(error, context!!)
        // The label falls back to toString when the error has no message, so it is never null.
        trackEvent(error.message ?: error.toString())
    }

    override fun showProgress() {
        // The dialog is built once and reused; later calls only show it again.
        if (!this::progressDialog.isInitialized) {
            progressDialog = ProgressDialog(context)
            progressDialog.setMessage("Sending...")
            progressDialog.show()
        } else {
            progressDialog.show()
        }
    }

    override fun hideProgress() {
        if (this::progressDialog.isInitialized) {
            // Guarded because hideProgress can run, for example from onDestroyView, before
            // showProgress has ever created the dialog.
            progressDialog.cancel()
        }
    }

    override fun showErrorDialog(message: String) {
        var errorMessage = message
        // An empty message falls back to the generic server error text.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = resources.getString(R.string.server_error_msg)
        }

        AlertDialogHelper.showDialog(errorMessage, context!!)
    }

    override fun showErrorMessage(message: String) {
        val errorView = requireView().findViewById<TextView>(R.id.errorMsg)
        // The error view is made visible before its text is set. An empty message is replaced by
        // the generic server error text, and whichever text is shown is also tracked.
        errorView.visibility = View.VISIBLE
        var errorMessage = message
        if (!TextUtils.isEmpty(errorMessage)) {
            errorView.text = errorMessage
        } else {
            errorMessage = getString(R.string.server_error_msg)
            errorView.text = errorMessage
        }
        trackEvent(errorMessage)
    }

    override fun hideError() {
        val errorView = requireView().findViewById<TextView>(R.id.errorMsg)
        errorView.visibility = View.GONE
    }

    /**
     * Example: with is_from_create true, an invalid code logs category Login, action "Create
     * password confirm otp" and the invalid-code message as label.
     */
    private fun trackEvent(label: String) {
        val eventTracker = AnalyticsTracker.instance
        if (isFromCreate) {
            eventTracker.trackEvent("Login", "Create password confirm otp", label)
        } else {
            eventTracker.trackEvent("Login", "Forgot password confirm otp", label)
        }
    }


    companion object Factory {
        /**
         * Bundles the values that onCreate reads back. operators is cast rather than copied, so it
         * must be an ArrayList at runtime or the cast throws ClassCastException.
         */
        fun newInstance(phoneNumber: String, operators: List<String>, isForCreate: Boolean): OtpFragment {
            val fragment = OtpFragment()

            val bundle = Bundle()
            bundle.putString("phoneNumber", phoneNumber)
            bundle.putStringArrayList("operatorsList", operators as ArrayList<String>)
            bundle.putBoolean("is_from_create", isForCreate)

            fragment.arguments = bundle

            return fragment
        }
    }
}
