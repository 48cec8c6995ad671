/*
 * Screen where the user sets a password using a reset token, optionally accepting terms and
 * conditions. newInstance packs the token and two flags into arguments, and onViewCreated reads
 * them to show or hide the terms section and pick the button label, after installing a character
 * filter and a 20-character limit on the password field. A button click sends the trimmed
 * password, token and terms flags to a PasswordResetPresenter held as ReportListener, which drives
 * this fragment through its CreatePasswordView methods. The host activity must implement
 * PasswordResetListener, which onAttach enforces and onResetSuccess notifies.
 */
package unnamed

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daltetix.consultation.R
import com.daltetix.consultation.customtabs.WebViewActivity

class CreatePasswordFragment: Fragment(),CreatePasswordView {
    /**
     * Created in onCreateView and detached in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var presenter: ReportListener? = null
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private var progressDialog: ProgressDialog? = null


    /**
     * Read from arguments; submitResetPassword needs it non-null, so the fragment must be built
     * through newInstance.
     */
    private var resetToken: String? = null
    private var isTncRequired: Boolean = false

    private var isFromCreate = false

    private val progressMessage = "Creating..."

    private var listener: PasswordResetListener? = null

    companion object {
        val TNC_REQUIRED_KEY = "isTncRequired"
        val FROM_CREATE_KEY = "isFromCreate"
        private val RESET_TOKEN_KEY = "resetToken"

        fun newInstance(resetToken: String, tncRequired: Boolean, isFromCreate: Boolean): CreatePasswordFragment {
            val fragment = CreatePasswordFragment()
            val bundle = Bundle()
            bundle.putString(RESET_TOKEN_KEY, resetToken)
            bundle.putBoolean(TNC_REQUIRED_KEY, tncRequired)
            bundle.putBoolean(FROM_CREATE_KEY, isFromCreate)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Rejects input containing surrogate characters or other symbols (e.g. emoji).
    class PasswordInputFilter: InputFilter{
        /**
         * Returning "" drops the whole inserted chunk if any one character is a surrogate or an
         * other-symbol, so pasting text with one emoji inserts nothing; null keeps the input
         * unchanged.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            for (i in start until end) {
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    /**
     * Fails fast with ClassCastException when the host does not implement PasswordResetListener,
     * since onResetSuccess depends on it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PasswordResetListener) {
            listener = context
        } else {
            throw ClassCastException(context::class.java.simpleName +
                    " must implement " + PasswordResetListener::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_create_password, container, false)
        presenter = PasswordResetPresenter(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()

        // Assigning this array replaces any filters set by the layout; LengthFilter(20) caps the
        // password at 20 characters.
        val filterArray = arrayOfNulls<InputFilter>(2)
        filterArray[0] = PasswordInputFilter()
        filterArray[1] = InputFilter.LengthFilter(20)
        requireView().findViewById<EditText>(R.id.password).filters = filterArray

        // Must run before setupTncSection and updateResetButtonText, which read the flags it sets.
        readArguments()
        requireView().findViewById<ScrollView>(R.id.parent).isVerticalScrollBarEnabled = false
        setupTncSection()
        updateResetButtonText()

    }

    private fun updateResetButtonText() {
        if (isFromCreate) {
            requireView().findViewById<Button>(R.id.resetPasswordBtn).setText(R.string.createPasswordText)

        } else {
            requireView().findViewById<Button>(R.id.resetPasswordBtn).setText(R.string.resetPasswordButtonTxt)
        }
    }

    private fun setupTncSection() {
        if (isTncRequired) {
            requireView().findViewById<LinearLayout>(R.id.tncContainer).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tnc_msg).text = Html.fromHtml(getString(R.string.tnc_text))
        } else {
            requireView().findViewById<LinearLayout>(R.id.tncContainer).visibility = View.GONE
        }
    }

    private fun readArguments() {
        val arguments = this.arguments

        if (arguments != null) {
            resetToken = arguments.getString(RESET_TOKEN_KEY)
            isTncRequired = arguments.getBoolean(TNC_REQUIRED_KEY)
            isFromCreate = arguments.getBoolean(FROM_CREATE_KEY)
        }
    }

    private fun setupListeners() {
        // Tapping the terms text opens the terms URL in WebViewActivity.
        requireView().findViewById<TextView>(R.id.tnc_msg).setOnClickListener { WebViewActivity.Companion().start(requireContext(), ApiEndpoints.instance.tncUrl) }
        requireView().findViewById<CheckBox>(R.id.showPassword).setOnCheckedChangeListener { _, b -> handlePasswordVisibilityChanged(b) }
        requireView().findViewById<Button>(R.id.resetPasswordBtn).setOnClickListener { handleResetClick() }
    }

    private fun handlePasswordVisibilityChanged(isVisible: Boolean) {
        setPasswordVisible(isVisible)

    }

    /**
     * The two branches differ only in whether TYPE_CLASS_TEXT is combined with the password
     * variation.
     */
    private fun setPasswordVisible(isVisible: Boolean) {
        val passwordField = requireView().findViewById<EditText>(R.id.password)

        if (isVisible) {
            passwordField.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            passwordField.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }

        // Puts the cursor after the last character once the input type has changed.
        if (passwordField.text != null) {
            passwordField.setSelection(requireView().findViewById<EditText>(R.id.password).text.toString().length)
        }
    }

    private fun handleResetClick() {

        submitResetPassword()
    }

    private fun submitResetPassword() {
        // Surrounding spaces are trimmed before sending; the checkbox state is read even when the
        // terms section is hidden.
        val password = requireView().findViewById<EditText>(R.id.password).text.toString().trim()
        val isAgreeTnc = requireView().findViewById<CheckBox>(R.id.accept_tnc_checkbox).isChecked
        // The presenter gets both whether terms are required and whether they were accepted,
        // together with the token.
        presenter!!.resetPassword(password, resetToken!!, isTncRequired, isAgreeTnc)
    }

    /**
     * Each field error is shown on the password EditText and moves focus there; clearPasswordError
     * removes it and drops focus.
     */
    override fun showEmptyPasswordError() {
        requireView().findViewById<EditText>(R.id.password).error = getString(R.string.emptyPasswordMsg)
        requireView().findViewById<EditText>(R.id.password).requestFocus()
    }

    override fun showPasswordLengthError() {
        requireView().findViewById<EditText>(R.id.password).error = getString(R.string.passwordLengthErrorMsg)
        requireView().findViewById<EditText>(R.id.password).requestFocus()
    }

    override fun clearPasswordError() {
        requireView().findViewById<EditText>(R.id.password).error = null
        requireView().findViewById<EditText>(R.id.password).clearFocus()
    }

    override fun showTncError() {
        requireView().findViewById<TextView>(R.id.tncError).visibility = View.VISIBLE
    }

    override fun hideTncError() {
        requireView().findViewById<TextView>(R.id.tncError).visibility = View.GONE
    }

    override fun onResetSuccess() {
        // The host is notified before the analytics success event is recorded.
        listener!!.onPasswordReset()
        AnalyticsTracker.instance.trackEventWithContext("Forgot Password", "Reset Password", "Success", requireContext())
    }

    override fun onDestroyView() {
        // Dismisses the progress dialog before the view goes away, then detaches the presenter.
        hideLoading()
        presenter!!.detach()
        super.onDestroyView()
    }

    override fun showLoading() {
        // The message is set only when the dialog is first created; later calls just show it
        // again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context)
            progressDialog?.setMessage(progressMessage)
            progressDialog?.show()
        } else {
            progressDialog?.show()
        }
    }

    override fun hideLoading() {
        // Does nothing if showLoading was never called.
        progressDialog?.cancel()
    }

    override fun showError(ex: Throwable) {
        // Delegates user feedback to ErrorMessageHandler, then records a failure event.
        ErrorMessageHandler.showError(ex, requireContext())
        AnalyticsTracker.instance.trackEventWithContext("Forgot Password", "Reset Password", "Fail", requireContext())
    }

    interface PasswordResetListener {
        fun onPasswordReset()
    }
}
