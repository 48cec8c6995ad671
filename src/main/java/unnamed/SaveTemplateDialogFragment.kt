/*
 * Dialog for naming a ConversationTemplate and handing it to the parent
 * ConversationTemplateFragment. newEditInstance packs a template and an edit flag into the
 * arguments. onViewCreated uses them to prefill the name field, then installs the character filter
 * and wires the buttons. Save checks that the trimmed name is non-empty and dismisses. It then
 * sets the name on the passed template, or on a fresh one, and calls submitTemplate on the parent.
 */
package unnamed

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate
import com.daltetix.consultation.rx.template.conversation.ConversationTemplateFragment

class SaveTemplateDialogFragment : BaseDialogFragment() {


    // Rejects input containing surrogate or other-symbol characters.
    internal val nameInputFilter: InputFilter = object : InputFilter {

        // Returning "" drops the whole inserted chunk, while null accepts it unchanged. Pasting
        // "ab😀" is rejected entirely, because the emoji is stored as a surrogate pair.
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

    private fun validateName(): Boolean {
        val template = requireView().findViewById<TextInputEditText>(R.id.templateName).text!!.toString()
        // Trimming with it <= ' ' strips spaces and control characters, so "   " counts as blank
        // and shows the error.
        val isBlank = CharSequenceUtils.INSTANCE.isNullOrEmpty(template.trim { it <= ' ' })

        if (isBlank) {

            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).error = getString(R.string.template_blank_message)
            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).isErrorEnabled = true
        } else {

            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).error = null
            requireView().findViewById<TextInputLayout>(R.id.templateNameLayout).isErrorEnabled = false
        }

        return !isBlank
    }

    private fun saveTemplate() {
        if (validateName()) {
            dismiss()

            // Reusing the template from the arguments keeps its other fields when editing; without
            // arguments a new template carries only the name.
            var conversationTemplate: ConversationTemplate? = null
            if (arguments != null) {
                conversationTemplate = arguments!!.getParcelable("template")
            }
            if (conversationTemplate == null) {
                conversationTemplate = ConversationTemplate()
            }
            // The saved name is the untrimmed text, so leading and trailing spaces are kept.
            conversationTemplate.name = requireView().findViewById<TextInputEditText>(R.id.templateName).text!!.toString()

            // The parent must be a ConversationTemplateFragment, or the cast throws
            // ClassCastException; with no parent the template is not submitted.
            if (parentFragment != null) {
                (parentFragment as ConversationTemplateFragment).submitTemplate(conversationTemplate)
            }

        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }

        requireView().findViewById<Button>(R.id.save).setOnClickListener { saveTemplate() }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.daltetix.consultation.R.layout.dialog_save_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            val template = arguments!!.getParcelable<ConversationTemplate>("template")
            val editTemplate = arguments!!.getBoolean("isEditTemplate")

            // Prefill needs both the template and the flag, and the cursor is then placed at the
            // end of the name.
            if (template != null && editTemplate) {
                requireView().findViewById<TextInputEditText>(R.id.templateName).setText(template.name)
                requireView().findViewById<TextInputEditText>(R.id.templateName).setSelection(requireView().findViewById<TextInputEditText>(R.id.templateName).text!!.toString().length)
            }
        }


        // This is set after the prefill, so the stored name is not run through the filter.
        // Assigning the array replaces any filters the layout declares.
        requireView().findViewById<TextInputEditText>(R.id.templateName).filters = arrayOf(nameInputFilter)

        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * With no arguments the field starts empty and saving builds a new template.
         */
        fun newInstance(): SaveTemplateDialogFragment {
            return SaveTemplateDialogFragment()
        }

        fun newEditInstance(template: ConversationTemplate): SaveTemplateDialogFragment {
            val fragment = SaveTemplateDialogFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onViewCreated and saveTemplate.
            bundle.putBoolean("isEditTemplate", true)
            bundle.putParcelable("template", template)

            fragment.arguments = bundle
            return fragment
        }
    }

}
