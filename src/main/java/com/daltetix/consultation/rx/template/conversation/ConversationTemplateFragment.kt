/*
 * Shows one conversation template as an editable text field with a bottom button and a progress
 * bar, serving as the view for a presenter. The arguments bundle carries an "is_new_template" flag
 * and, when editing, a parcelable "template". onCreateView copies the flag into newTemplate before
 * onViewCreated attaches the presenter, so isNew already answers correctly once the presenter
 * holds the view. Button clicks go to the presenter's onSubmit, and the presenter drives the
 * screen back through the view callbacks for text, progress, dialogs, errors and closing. The
 * presenter is detached again in onDestroyView.
 */
package com.daltetix.consultation.rx.template.conversation

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.daltetix.consultation.R
import unnamed.ConversationTemplatePresenter
import unnamed.ConversationTemplateView
import unnamed.ErrorMessageHandler
import unnamed.SaveTemplateDialogFragment

class ConversationTemplateFragment : Fragment(), ConversationTemplateView {

    /**
     * Built on first use and kept for the life of the fragment object, so the same presenter is
     * attached and detached again whenever the view is recreated.
     */
    private val presenter: ConversationTemplatePresenter by lazy {
        ConversationTemplatePresenter()
    }

    /**
     * Stays false until loadNewTemplateFlag reads the arguments during onCreateView.
     */
    private var newTemplate: Boolean = false

    companion object {

        /**
         * Edit entry point: the flag is false and the template is stored, and getTemplateId and
         * showTemplateDialog later read it back.
         */
        fun newInstance(template: ConversationTemplate): ConversationTemplateFragment {
            val fragment = ConversationTemplateFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_new_template", false)
            bundle.putParcelable("template", template)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * No "template" entry is stored here, so on these instances getTemplateId and
         * showTemplateDialog throw unless arguments returns null.
         */
        fun newTemplateInstance(): ConversationTemplateFragment {
            val fragment = ConversationTemplateFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_new_template", true)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun submit() {
        presenter.onSubmit()
    }

    /**
     * Public hand-off of a template from outside this class, passed straight to the presenter's
     * handleTemplate.
     */
    fun submitTemplate(template: ConversationTemplate) {
        presenter.handleTemplate(template)
    }

    override fun getTemplateId(): Int {
        // The id is 0 only when arguments is null; otherwise it comes from the stored template.
        return if (arguments != null) {
            arguments?.getParcelable<ConversationTemplate>("template")!!.id
        } else {
            0
        }
    }

    override fun isNew(): Boolean {
        return newTemplate
    }

    override fun getInputText(): String {
        return requireView().findViewById<EditText>(R.id.text).text.toString()
    }

    override fun setInputText(text: String) {
        requireView().findViewById<EditText>(R.id.text).setText(text)
        // Moves the cursor past the last character, so "Hello" puts it at index 5.
        requireView().findViewById<EditText>(R.id.text).setSelection(text.length)
    }

    override fun showTemplateDialog() {
        val bundle = arguments
        // With null arguments, no dialog is shown.
        bundle?.apply {
            val template = getParcelable<ConversationTemplate>("template")
            SaveTemplateDialogFragment.newEditInstance(template!!)
                .show(childFragmentManager, SaveTemplateDialogFragment::class.java.simpleName)
        }
    }

    override fun showNewTemplateDialog() {
        SaveTemplateDialogFragment
            .newInstance()
            .show(childFragmentManager, SaveTemplateDialogFragment::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_conversation_template, container, false)
        // Read here so that the flag is set before onViewCreated attaches the presenter.
        loadNewTemplateFlag()
        return view
    }

    fun loadNewTemplateFlag() {
        arguments?.apply {
            newTemplate = this.getBoolean("is_new_template")
        }
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun closeScreen() {
        // Nothing happens if there is no activity. Otherwise RESULT_OK is set before finish() so the
        // caller receives it.
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view callbacks use requireView, which throws once the view is gone, so the presenter
        // is detached together with the view.
        presenter.detachView()
    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomButton()
        // Attached last, so the presenter first sees a view whose button listener and new-template
        // flag are already in place.
        presenter.attachView(this)
    }

    fun setupBottomButton() {
        requireView().findViewById<Button>(R.id.bottomButton).setOnClickListener {
            submit()
        }
    }
}
