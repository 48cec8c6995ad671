/*
 * Lets the user enter a current and a new password, limits what can be typed into both fields and
 * passes the pair to a ChangePasswordPresenter. The presenter reports back through the
 * ChangePasswordView callbacks here. Field errors land on the matching EditText, and general
 * errors go to ErrorMessageHandler, while messages go to a Snackbar. Success is forwarded to the
 * host activity through PasswordListener. Filters and listeners are wired in onViewCreated, so
 * callbacks that call requireView must arrive while the view exists.
 */
package com.daltetix.consultation.authentication.password.change

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import unnamed.AnalyticsTracker
import unnamed.ChangePasswordPresenter
import unnamed.ChangePasswordView
import unnamed.ErrorMessageHandler

class ChangePasswordFragment : Fragment(), ChangePasswordView {

    /**
     * Created on first use, which is the first submit click; this fragment is passed in as the
     * presenter's view.
     */
    private val presenter by lazy { ChangePasswordPresenter(this) }
    private lateinit var progressDialog: ProgressDialog
    private lateinit var listener: PasswordListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement PasswordListener; otherwise attaching fails at once with a
        // ClassCastException naming the activity.
        if(context is PasswordListener) {
            listener = context
        } else {
            throw ClassCastException("${this.activity!!.javaClass.simpleName} must implement ${PasswordListener::class.java.simpleName}")
        }
    }

    override fun onResume() {
        super.onResume()

        // The screen view is logged on every resume, so returning to this screen counts again.
        AnalyticsTracker.instance.trackScreen("Change Password", activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_pasword, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val numericFilter = PasswordCharFilter()
        // Both fields share one filter array: characters are screened first, then input is capped
        // at 20 characters.
        val lengthFilter = InputFilter.LengthFilter(20)

        // Example: a field holding 18 characters that receives a paste of "abcd" passes the
        // character filter, then LengthFilter cuts the paste to "ab", giving 20 in total.
        val filters = arrayOf<InputFilter>(numericFilter, lengthFilter)

        val currentPasswordField = requireView().findViewById<EditText>(R.id.currentPassword)
        currentPasswordField.filters = filters

        val newPasswordField = requireView().findViewById<EditText>(R.id.newPassword)
        newPasswordField.filters = filters

        setupListeners()
    }

    override fun showProgress() {
        // Built once with the localized loading text and only shown again on later calls.
        if (!this::progressDialog.isInitialized) {
            progressDialog = ProgressDialog(context)
            progressDialog.setMessage(getString(R.string.change_passowrd_loading_txt))
            progressDialog.show()
        } else {
            progressDialog.show()
        }
    }

    override fun hideProgress() {
        // The initialization check covers errors that arrive before any progress was shown, and
        // isShowing skips dismiss when nothing is on screen.
        if (this::progressDialog.isInitialized && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun showError(error: Throwable) {
        ErrorMessageHandler.showError(error, context!!)
    }

    private fun setupListeners() {
        val showPasswordsCheckbox = requireView().findViewById<CheckBox>(R.id.showPassword)
        // Each checkbox controls only its own field.
        showPasswordsCheckbox.setOnCheckedChangeListener { _, isChecked -> setCurrentPasswordVisibility(isChecked) }

        val showNewPasswordsCheckbox = requireView().findViewById<CheckBox>(R.id.showNewPassword)
        showNewPasswordsCheckbox.setOnCheckedChangeListener { _, isChecked -> setNewPasswordVisibility(isChecked) }

        val submitButton = requireView().findViewById<Button>(R.id.changePasswordButton)
        submitButton.setOnClickListener { submitPasswords() }
    }

    private fun setCurrentPasswordVisibility(visible: Boolean) {
        val currentPasswordField = requireView().findViewById<EditText>(R.id.currentPassword)
        if (visible) {
            currentPasswordField.inputType = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            currentPasswordField.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        // Puts the cursor after the last character once the input type has been changed.
        currentPasswordField.text?.let { currentPasswordField.setSelection(it.toString().length) }
    }

    private fun setNewPasswordVisibility(visible: Boolean) {
        val newPasswordField = requireView().findViewById<EditText>(R.id.newPassword)
        if (visible) {
            newPasswordField.inputType = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            newPasswordField.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        newPasswordField.text?.let { newPasswordField.setSelection(it.toString().length) }
    }

    private fun submitPasswords() {
        val currentPasswordField = requireView().findViewById<EditText>(R.id.currentPassword)
        // The raw, untrimmed text is sent; length and empty-field problems come back through the
        // show callbacks below.
        val currentPassword = currentPasswordField.text.toString()

        val newPasswordField = requireView().findViewById<EditText>(R.id.newPassword)
        val newPassword = newPasswordField.text.toString()

        presenter.changePassword(currentPassword, newPassword)
    }

    override fun notifyPasswordChanged() {
        // Success is only forwarded; what happens next is up to the host activity.
        listener.onPasswordChanged()
    }

    override fun showCurrentPasswordLengthError() {
        val errorMsg = getString(R.string.passwordLengthErrorMsg)
        val currentPasswordField = requireView().findViewById<EditText>(R.id.currentPassword)
        // Sets the inline error and moves focus there, so the user lands on the field to correct.
        currentPasswordField.error = errorMsg
        currentPasswordField.requestFocus()
    }

    override fun showCurrentPasswordEmpty() {
        val errorMsg = getString(R.string.empty_field_error)
        val currentPasswordField = requireView().findViewById<EditText>(R.id.currentPassword)
        currentPasswordField.error = errorMsg
        currentPasswordField.requestFocus()
    }

    override fun showNewPasswordLengthError() {
        val errorMsg = getString(R.string.passwordLengthErrorMsg)
        val newPasswordField = requireView().findViewById<EditText>(R.id.newPassword)
        newPasswordField.error = errorMsg
        newPasswordField.requestFocus()
    }

    override fun showNewPasswordEmpty() {
        val errorMsg = getString(R.string.empty_field_error)
        val newPasswordField = requireView().findViewById<EditText>(R.id.newPassword)
        newPasswordField.error = errorMsg
        newPasswordField.requestFocus()
    }

    override fun showMessage(msg: String) {
        // The Snackbar is anchored to the current-password field, which Snackbar.make uses to find
        // a parent to attach to.
        val loginButton = requireView().findViewById<EditText>(R.id.currentPassword)
        val snackbar = Snackbar.make(loginButton, msg, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    // Rejects input containing surrogate characters or other symbols (e.g. emoji)
    class PasswordCharFilter : InputFilter {
        /**
         * Scans only the inserted range from start until end. One rejected char empties the whole
         * insertion, while returning null accepts it unchanged. Example: pasting "ab" followed by
         * an emoji hits a surrogate char at index 2, so nothing from the paste is inserted, not
         * even "ab".
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            for (i in start until end) {
                val isAscii = Character.getType(source[i])
                if (isAscii == Character.SURROGATE.toInt() || isAscii == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    /**
     * The host activity implements this to learn that the password was changed.
     */
    interface PasswordListener {
        fun onPasswordChanged()
    }

    companion object Factory {
        /**
         * Takes no arguments, so the fragment reads nothing from a Bundle.
         */
        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }
}
