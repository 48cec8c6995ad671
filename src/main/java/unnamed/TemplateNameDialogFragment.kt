/*
 * Shows a dialog with a single text field that asks for a phone number and passes the trimmed text
 * to the hosting context. onAttach requires that context to implement Callback. onViewCreated
 * wires the cancel and save buttons. Saving first runs validation, which sets or clears the error
 * on the surrounding input layout, and only then hands the number over.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.daltetix.consultation.R

class TemplateNameDialogFragment : BaseDialogFragment() {

    /**
     * Set in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: Callback


    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = try {
            context as Callback
        } catch (e: ClassCastException){
            // The cast failure is rethrown with a message that names the host class and the
            // interface it lacks.
            throw ClassCastException("${context.javaClass.simpleName} must implement ${Callback::class.java.simpleName}")
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The result of the super call is ignored. attachToRoot is false because the fragment
        // framework adds the returned view itself.
        return inflater.inflate(R.layout.dialog_save_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun setupListeners() {
        // requireView throws when no view exists, so these lookups only work between onViewCreated
        // and onDestroyView.
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.save).setOnClickListener {
            savePhoneNumber()
        }
    }

    fun validatePhoneNumber(): Boolean {
        // Trimming every char <= ' ' drops spaces and control characters, so a blank or
        // whitespace-only number is rejected. text!! throws if the field has no text.
        val phoneNumber = requireView().findViewById<TextInputEditText>(R.id.templateName).text!!.toString().trim { it <= ' ' }

        return if (CharSequenceUtils.INSTANCE.isNullOrEmpty(phoneNumber)) {
            // Both the message and the error display are set, and returning false makes
            // savePhoneNumber stop without dismissing.
            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).error = getString(R.string.phone_no_cannot_be_left_balnk)
            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).isErrorEnabled = true
            false
        }else{
            // Clearing the error lets an earlier error go away once the input becomes valid.
            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).error = null
            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).isErrorEnabled = false
            true
        }

    }

    /**
     * The dialog is dismissed only after a valid phone number reaches the callback. On invalid input it
     * stays open with the error shown.
     */
    fun savePhoneNumber() {
        if(validatePhoneNumber()){
            // The text is read again and trimmed with Kotlin's default whitespace test, which is
            // not the same test that validation applied.
            val phoneNumber = requireView().findViewById<TextInputEditText>(R.id.templateName).text!!.toString().trim()
            callback.onPhoneNumberSaved(phoneNumber)
            dismiss()
        }
    }


    companion object {
        fun newInstance(): TemplateNameDialogFragment {
            // No arguments bundle is attached, so the dialog carries no state across recreation.
            return TemplateNameDialogFragment()
        }
    }

    /**
     * Implemented by the host Context, not by a parent fragment, because onAttach casts the
     * context.
     */
    interface Callback {
        fun onPhoneNumberSaved(phoneNumber: String)
    }


}
