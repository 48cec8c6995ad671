/*
 * Runs a prescription form (patient header, three diagnosis slots, lab tests, medicines,
 * follow-up, speciality and doctor instructions) as the passive view handed to RxPresenterImpl.
 * Clicks, IME actions and the adapters' row callbacks are forwarded to the presenter, and the
 * PrescriptionView2 overrides give it ways to show and hide widgets, supply result lists and read
 * RxBinding streams of text changes and spinner selections. The host must implement
 * RxFragmentListener before attach. onViewCreated wires static listeners and then attaches the
 * presenter, and onDestroyView detaches lazily bound listeners and disposes the presenter's work.
 * The mode (conversation, template, new template, eRx) comes only from the arguments bundle
 * written by the companion factories.
 */
package com.daltetix.consultation.rx

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.ChatActivity
import com.daltetix.consultation.chat.PatientListActivity
import com.daltetix.consultation.chat.UpdatePatientModel
import com.daltetix.consultation.rx.diagnosis.Diagnosis
import com.daltetix.consultation.rx.labs.LabTest
import com.daltetix.consultation.rx.medicine.FoodInteraction
import com.daltetix.consultation.rx.medicine.Medicine
import com.daltetix.consultation.rx.medicine.MedicineRepitation
import com.daltetix.consultation.rx.pastrx.pastrxdetail.PrescriptionDetailActivity
import com.daltetix.consultation.rx.template.erx.Template
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.write_prescription.*
import unnamed.AlertDialogHelper
import unnamed.AppUtils
import androidx.core.content.ContextCompat
import unnamed.DiagnosisAdapter3
import unnamed.ErrorMessageHandler
import unnamed.ExtraKeys
import androidx.recyclerview.widget.DividerItemDecoration as ItemDividerDecoration
import unnamed.LabTestAdapter
import unnamed.LabTestAdapter2
import unnamed.MedicineAdapter2
import io.reactivex.Observable
import unnamed.PrescriptionView2
import unnamed.SaveTemplateDialog
import com.jakewharton.rxbinding3.widget.itemSelections
import unnamed.StyledSpinnerAdapter
import unnamed.SuggestedMedicinesAdapter
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent as TextChangeEvent
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents

/**
 * Implements the view contract plus every adapter listener it needs, so the same instance is
 * passed as `this` to SuggestedMedicinesAdapter, MedicineAdapter2, LabTestAdapter, LabTestAdapter2
 * and the second differential DiagnosisAdapter3; the other two diagnosis adapters get function
 * references instead because they share one listener interface.
 */
class RxFragment : Fragment(),
    PrescriptionView2,
    LabTestAdapter2.OnTestSelectedListener,
    LabTestAdapter.LabTestListener,
    SuggestedMedicinesAdapter.OnMedicineClickListener,
    MedicineAdapter2.MedicineListener,
    DiagnosisAdapter3.OnSuggestionClickListener {
    /**
     * Created on first access and held by the fragment rather than the view, so one presenter
     * survives view recreation and is re-attached by each onViewCreated after onDestroyView has
     * called disposeAll.
     */
    private val presenter by lazy {
        RxPresenterImpl()
    }
    /**
     * Host callbacks, cast from the context in onAttach; every use goes through ?. so calls are
     * silently skipped while it is null.
     */
    private var listener: RxFragmentListener? = null
    /**
     * Starts false and is flipped only by the SOS callbacks below; its latest value is sent to the
     * preview screen in showPrescriptionDetail.
     */
    private var erxEditMode = false

    /**
     * Fails fast at attach time: a host that does not implement RxFragmentListener gets a
     * ClassCastException whose message names both the host class and the interface, instead of a
     * later null listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as RxFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "${context.javaClass.simpleName} must implement ${RxFragmentListener::class.java.simpleName}"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view accessors used throughout resolve against this inflated layout, so
        // they are only usable between onViewCreated and onDestroyView.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.write_prescription, container, false)
    }

    /**
     * Static widgets are wired first and the presenter attached last; the search boxes' focus and
     * editor listeners are not bound here but when their result lists are first set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDoctorInstructions()
        bindClickListeners()
        presenter.attachView(this)
    }

    /**
     * Turning off horizontal scrolling, allowing unlimited lines and using a raw single-line input
     * type makes the text wrap over several lines while the keyboard still shows a Done key rather
     * than inserting newlines.
     */
    private fun setupDoctorInstructions() {
        val text = doctor_instructions
        text.setHorizontallyScrolling(false)
        val text1 = doctor_instructions
        text1.imeOptions = EditorInfo.IME_ACTION_DONE
        doctor_instructions.setRawInputType(InputType.TYPE_CLASS_TEXT)
        val text2 = doctor_instructions
        text2.maxLines = Int.MAX_VALUE
    }

    private fun bindClickListeners() {
        // The spinner touch listeners return false (see dismissOnTouch), so the host is told the
        // user is done typing and the spinner still opens normally.
        follow_up_unit_spinner.setOnTouchListener { _, _ -> dismissOnTouch() }
        specialities_spinner.setOnTouchListener { _, _ -> dismissOnTouch() }
        button.setOnClickListener { onSubmitAction() }
        medicine_search_cross.setOnClickListener { clearMedicineSearch() }
        // Done or Enter in the follow-up value box only dismisses the keyboard via the host; the
        // value itself reaches the presenter through followUpValueChanges.
        follow_up_value.setOnEditorActionListener { _, actionId, event ->
            handleEditorAction(actionId, event)
        }
        labs_cross.setOnClickListener { clearLabsSearch() }
        provisional_diagnosis_search_cross.setOnClickListener { clearProvisionalDiagnosisSearch() }
        differential_diagnosis_one_search_cross.setOnClickListener { clearDiagnosisOneSearch() }
        selected_provisional_diagnosis.findViewById<TextView>(R.id.removeButton)
            .setOnClickListener { removeProvisionalDiagnosis() }
        selected_diagnosis_one.findViewById<TextView>(R.id.removeButton)
            .setOnClickListener { removeDiagnosisOne() }
        selected_diagnosis_two.findViewById<TextView>(R.id.removeButton)
            .setOnClickListener { removeDiagnosisTwo() }
        differential_diagnosis_two_search_cross.setOnClickListener { clearDiagnosisTwoSearch() }
        view_more_less.setOnClickListener { toggleViewMoreLess() }
        edit.setOnClickListener {
            openPatientList()
        }
    }

    /**
     * Throws NullPointerException when arguments are missing or hold no conversation id; every
     * factory writes the key, but a null conversationId passed to a factory ends up failing here.
     */
    override fun getConversationId(): String = arguments?.getString(KEY_CONVERSATION_ID)!!

    /**
     * The conversation id from getConversationId() is passed along, and the request code is the one matched in
     * onActivityResult.
     */
    private fun openPatientList() = activity?.run {
        // Inside run, `this` is the activity, so the fragment's own getConversationId has to be
        // qualified with this@RxFragment; nothing happens when the fragment is detached and
        // activity is null.
        PatientListActivity.Companion().start(this, this@RxFragment.getConversationId(), ChatActivity.getRequestCode())
    }

    /**
     * Fragments get no back callback of their own, so the host activity must call this for the
     * presenter to see back presses.
     */
    fun onBackPressed() {
        presenter.saveClicked()
    }

    private fun onSubmitAction() {
        presenter.validateAndSubmit()
    }

    /**
     * Returning false leaves the touch unconsumed, so the spinner still handles it after the
     * host's onDone runs.
     */
    private fun dismissOnTouch(): Boolean {
        listener?.onDone()
        return false
    }

    /**
     * Clearing the text emits an after-text-change event to medicineSearchChanges subscribers, so
     * the presenter sees an empty query; the result list, cross and spinner are hidden and the
     * presenter's medicine search disposed before the final setText(null).
     */
    private fun clearMedicineSearch() {
        medicine_search.text.clear()
        hideMedicineResults()
        medicine_search_cross.visibility = View.GONE
        medicine_search_progress.visibility = View.GONE
        presenter.disposeMedicineSearch()
        medicine_search.setText(null)
    }

    /**
     * Same reset sequence as the medicine search, for the lab test box: clear text, hide results,
     * hide cross and progress, dispose the presenter's lab search, then null the text.
     */
    private fun clearLabsSearch() {
        labs_search.text.clear()
        hideLabResults()
        labs_cross.visibility = View.GONE
        search_progress.visibility = View.GONE
        presenter.disposeLabTestSearch()
        labs_search.setText(null)
    }

    /**
     * Same reset sequence for the provisional diagnosis box; the presenter call here is
     * cancelProvisionalSearch rather than a dispose method.
     */
    private fun clearProvisionalDiagnosisSearch() {
        provisional_diagnosis_search.text.clear()
        hideProvisionalResults()
        provisional_diagnosis_search_cross.visibility = View.GONE
        provisional_diagnosis_search_progress.visibility = View.GONE
        presenter.cancelProvisionalSearch()
        provisional_diagnosis_search.setText(null)
    }

    /**
     * Same reset sequence for the first differential diagnosis box.
     */
    private fun clearDiagnosisOneSearch() {
        diagnosis_one_search.text.clear()
        hideDiagnosisOneResults()
        differential_diagnosis_one_search_cross.visibility = View.GONE
        differential_diagnosis_one_search_progress.visibility = View.GONE
        presenter.disposeDiffOneSearch()
        diagnosis_one_search.setText(null)
    }

    /**
     * Same reset sequence for the second differential diagnosis box.
     */
    private fun clearDiagnosisTwoSearch() {
        diagnosis_two_search.text.clear()
        hideDiagnosisTwoResults()
        differential_diagnosis_two_search_cross.visibility = View.GONE
        differential_diagnosis_two_search_progress.visibility = View.GONE
        presenter.disposeDiffTwoSearch()
        diagnosis_two_search.setText(null)
    }

    /**
     * The remove buttons on the three selected-diagnosis chips only notify the presenter; the
     * view's own side of the swap back to the search box is hideSelectedProvisionalDiagnosis,
     * hideSelectedDiagnosisOne and hideSelectedDiagnosisTwo.
     */
    private fun removeProvisionalDiagnosis() {
        presenter.clearProvisionalDiagnosis()
    }

    private fun removeDiagnosisOne() {
        presenter.clearDiffDiagnosisOne()
    }

    private fun removeDiagnosisTwo() {
        presenter.clearDiffDiagnosisTwo()
    }

    /**
     * The view-more/less toggle is left entirely to the presenter; the fragment's pieces for it
     * are isDetailsCollapsed, collapseDetails, showViewLess, showPhone and showAddress.
     */
    private fun toggleViewMoreLess() {
        presenter.validation()
    }

    /**
     * Public entry point for the host to hand in a chosen template; the presenter decides how it
     * is applied.
     */
    fun applyTemplate(template: Template) {
        presenter.saveTemplateOrUpdate(template)
    }

    /**
     * Two result sources are handled: the preview started in showPrescriptionDetail
     * (RX_PREVIEW_CODE) and the patient list started in openPatientList
     * (ChatActivity.getRequestCode()); anything else, including cancelled results, goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == RX_PREVIEW_CODE && resultCode == Activity.RESULT_OK -> {
                // The id is read as an int extra with default 0 and passed on as a string, so a
                // returned id of 42 becomes "42" and a missing extra becomes "0".
                presenter.setPrescriptionId(data?.getIntExtra("Erx_id", 0).toString())
            }
            requestCode == ChatActivity.getRequestCode() && resultCode == Activity.RESULT_OK && data != null -> {
                // Patient details are pushed to the presenter only when the returned model carries
                // them, but the model's message is toasted in either case.
                val model = data.getParcelableExtra<UpdatePatientModel>("model")
                val patientDetails = model?.patientDetails
                if (patientDetails != null) {
                    presenter.updatePatientDetails(patientDetails)
                }
                Toast.makeText(context, model?.message, Toast.LENGTH_LONG).show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The focus and editor listeners were attached lazily by the bind* methods and capture this
     * fragment; they are removed here, and all presenter subscriptions disposed, because the
     * presenter outlives the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        medicine_search.onFocusChangeListener = null
        medicine_search.setOnEditorActionListener(null)
        labs_search.onFocusChangeListener = null
        provisional_diagnosis_search.onFocusChangeListener = null
        diagnosis_one_search.onFocusChangeListener = null
        diagnosis_two_search.onFocusChangeListener = null

        provisional_diagnosis_search.setOnEditorActionListener(null)
        diagnosis_one_search.setOnEditorActionListener(null)
        diagnosis_two_search.setOnEditorActionListener(null)
        labs_search.setOnEditorActionListener(null)

        presenter.disposeAll()
    }

    /**
     * Enter on a hardware keyboard or the IME Done action submits the current text to the
     * presenter at once, alongside the text-change stream; event is null for IME actions, hence
     * the safe call, and returning true marks the action as handled.
     */
    private fun bindMedicineEditor() {
        medicine_search.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onMedicineQueryChanged(v.text)
                true
            } else false
        }
    }

    /**
     * Same Enter/Done submission for the lab test box; bound from setLabTests, so it exists only
     * after the first lab result list is set.
     */
    private fun bindLabsEditor() {
        labs_search.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onLabTestHeadingTextChanged(v.text)
                true
            } else false
        }
    }

    /**
     * Same Enter/Done submission for the provisional diagnosis box, bound from
     * setProvisionalDiagnoses.
     */
    private fun bindProvisionalEditor() {
        provisional_diagnosis_search.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onProvisionalQueryChanged(v.text)
                true
            } else false
        }
    }

    /**
     * Same Enter/Done submission for the first differential diagnosis box, bound from
     * setDiagnosisOneResults.
     */
    private fun bindDiagnosisOneEditor() {
        diagnosis_one_search.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onDiffDiagnosisOneQueryChanged(v.text)
                true
            } else false
        }
    }

    /**
     * Same Enter/Done submission for the second differential diagnosis box, bound from
     * setDiagnosisTwoResults.
     */
    private fun bindDiagnosisTwoEditor() {
        diagnosis_two_search.setOnEditorActionListener { v, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.onDiffDiagnosisTwoQueryChanged(v.text)
                true
            } else false
        }
    }

    /**
     * On focus, waits 250 ms and then scrolls the form so the provisional label's bottom edge sits
     * at the top of scrolling_view, bringing the search box up; on focus loss only the results
     * container is hidden.
     */
    private fun bindProvisionalFocus() {
        provisional_diagnosis_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Handler() binds to the calling thread's looper, which is the main thread for
                // focus callbacks; the delayed task checks view because the fragment's view may be
                // destroyed within those 250 ms.
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    scrolling_view.scrollTo(
                        0,
                        provisional_diaganosis_label.bottom
                    )
                }, 250)
            } else {
                provisional_diagnosis_search_results_container.visibility = View.GONE
            }
        }
    }

    /**
     * Same delayed scroll-to-label on focus and hide-results on blur, for the first differential
     * diagnosis box.
     */
    private fun bindDiagnosisOneFocus() {
        diagnosis_one_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    scrolling_view.scrollTo(
                        0,
                        differential_diaganosis_one_label.bottom
                    )
                }, 250)
            } else {
                differential_diagnosis_one_search_results_container.visibility = View.GONE
            }
        }
    }

    /**
     * Same delayed scroll-to-label on focus and hide-results on blur, for the second differential
     * diagnosis box.
     */
    private fun bindDiagnosisTwoFocus() {
        diagnosis_two_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    scrolling_view.scrollTo(
                        0,
                        differential_diaganosis_two_label.bottom
                    )
                }, 250)
            } else {
                differential_diagnosis_two_search_results_container.visibility = View.GONE
            }
        }
    }

    /**
     * Same delayed scroll on focus, using the lab_tests view's bottom edge as the target, and
     * hides lab results on blur.
     */
    private fun bindLabsFocus() {
        labs_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    scrolling_view.scrollTo(
                        0,
                        lab_tests.bottom
                    )
                }, 250)
            } else {
                labs_search_results_container.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike the other focus binders this one is part of the view contract and is not called from
     * setMedicines, so the medicine box only gets its scroll and hide behaviour once this override
     * is invoked.
     */
    override fun bindMedicineEditorFocus() {
        medicine_search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    val length = medicines_label.bottom
                    scrolling_view.scrollTo(0, length)
                }, 250)
            } else {
                medicine_search_results_container.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the save-template dialog in edit mode prefilled with the template name argument, or an
     * empty name when the key is absent; does nothing without arguments.
     */
    private fun showTemplateNameDialog() {
        arguments?.let {
            SaveTemplateDialog.factory.newEditInstance(it.getString(KEY_TEMPLATE_NAME, ""))
                .show(parentFragmentManager, SaveTemplateDialog::class.java.simpleName)
        }
    }

    override fun showMedicineNotification(message: String) {
        medicine_notification_message.text = message
        medicine_notification_message.visibility = View.VISIBLE
    }

    /**
     * Builds a new layout manager, divider and SuggestedMedicinesAdapter around the given list;
     * row taps come back through onMedicineSelected, and the Enter/Done handler for the medicine
     * box is bound last.
     */
    override fun setMedicines(medicineSearchResults: List<Medicine>) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        medicine_search_results.layoutManager = layoutManager
        medicine_search_results.setHasFixedSize(true)
        medicine_search_results.addItemDecoration(
            ItemDividerDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )
        val adapter = SuggestedMedicinesAdapter(medicineSearchResults, this)
        medicine_search_results.adapter = adapter
        bindMedicineEditor()
    }

    // Placeholder or numeric patient names are highlighted in red
    override fun highlightPlaceholderName(name: String) {

        if (name.equals("Dummy", ignoreCase = true) || name.equals(
                "Customer",
                ignoreCase = true
            )
            || name.equals("NA", ignoreCase = true) || name.equals(
                "N/A",
                ignoreCase = true
            )
            || name.matches(Regex("[0-9]+"))
        ) {
            // Colours are set only while attached, because ContextCompat.getColor needs a context.
            context?.let {
                this.name.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.light_red
                    )
                )
            }
            context?.let {
                ageGender.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.light_red
                    )
                )
            }
        } else {
            context?.let {
                this.name.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.black
                    )
                )
            }
            context?.let {
                ageGender.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.black
                    )
                )
            }
        }
    }

    /**
     * Rebuilds the selected-medicines list with the option lists each row needs (frequencies, drug
     * forms, food interactions, durations); row edits come back through the MedicineAdapter2
     * callbacks below.
     */
    override fun displaySelectedMedicines(
        selectedMedicines: List<Medicine>,
        medicineFrequency: List<MedicineRepitation>,
        drugForms: List<String>,
        foodInteraction: List<FoodInteraction>,
        medicineDuration: List<RxDuration>
    ) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.isAutoMeasureEnabled = true
        selected_medicines.layoutManager = layoutManager
        // The list grows and shrinks as medicines are added and removed, so fixed size is off, and
        // nested scrolling is off so the list scrolls together with the enclosing scrolling_view.
        selected_medicines.setHasFixedSize(false)
        selected_medicines.isNestedScrollingEnabled = false
        selected_medicines.addItemDecoration(
            ItemDividerDecoration(
                context,
                layoutManager.orientation
            )
        )
        val adapter = MedicineAdapter2(selectedMedicines, this, medicineFrequency, drugForms,foodInteraction,medicineDuration)
        selected_medicines.adapter = adapter
    }

    override fun clearMedicineSearchText() {
        medicine_search.text.clear()
    }

    /**
     * Refreshes the adapter before hiding so the list reflects the presenter's current results
     * when it is shown again.
     */
    override fun hideMedicineResults() {
        medicine_search_results.adapter?.notifyDataSetChanged()
        medicine_search_results_container.visibility = View.GONE
    }

    override fun clearDiagnosisTwoText() {
        diagnosis_two_search.text.clear()
    }

    /**
     * Only animates the removal: the list the adapter holds must already lack the item at
     * adapterPosition, otherwise RecyclerView's item count and the notification disagree.
     */
    override fun removeMedicine(adapterPosition: Int) {
        selected_medicines.adapter?.notifyItemRemoved(adapterPosition)
    }

    override fun hideKeyboard() {
        AppUtils.hideKeyboard(medicine_search)
    }

    override fun showDuplicateMedicine() {
        Toast.makeText(context, R.string.medicine_already_added, Toast.LENGTH_LONG).show()
    }

    /**
     * The provide_duration string supplies the format and the medicine name fills its placeholder,
     * so the toast names the medicine that still needs a duration.
     */
    override fun showProvideDuration(name: String) {
        val formatString = getString(R.string.provide_duration)
        val message = String.format(formatString, name)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Binds the focus behaviour before the list and the Enter/Done handler after it; suggestion
     * taps come back through onTestSelected.
     */
    override fun setLabTests(testSearchResults: List<LabTest>) {
        bindLabsFocus()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        lab_search_results.layoutManager = layoutManager
        lab_search_results.setHasFixedSize(true)
        context?.let {
            lab_search_results.addItemDecoration(
                ItemDividerDecoration(
                    it,
                    LinearLayoutManager.VERTICAL
                )
            )
        }
        val adapter = LabTestAdapter2(testSearchResults, this)
        lab_search_results.adapter = adapter
        bindLabsEditor()
    }

    /**
     * Rebuilds the selected-tests list with the time options for each test; removal, instruction
     * edits and time choices come back through onTestRemove, onTestInstructionsChanged and
     * onTestTimeSelected.
     */
    override fun displaySelectedTests(
        selectedTests: List<LabTest>,
        testTimeDetails: List<String>
    ) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.isAutoMeasureEnabled = true
        selected_tests.layoutManager = layoutManager
        selected_tests.setHasFixedSize(false)
        selected_tests.isNestedScrollingEnabled = false
        context?.let {
            selected_tests.addItemDecoration(
                ItemDividerDecoration(
                    it,
                    layoutManager.orientation
                )
            )
        }
        val adapter = LabTestAdapter(selectedTests, this, testTimeDetails)
        selected_tests.adapter = adapter
    }

    override fun removeTest(adapterPosition: Int) {
        selected_tests.adapter?.notifyItemRemoved(adapterPosition)
    }

    override fun hideLabSearchCross() {
        labs_cross.visibility = View.GONE
    }

    override fun hideLabSearchProgress() {
        search_progress.visibility = View.GONE
    }

    override fun hideLabClearButton() {
        labs_cross.visibility = View.GONE
    }

    /**
     * The preview is started for result with RX_PREVIEW_CODE, which onActivityResult matches to
     * receive the saved prescription id; the current conversation id and erxEditMode travel with
     * it.
     */
    override fun showPrescriptionDetail(prescriptionDetail: PrescriptionDetail) {
        activity?.also { PrescriptionDetailActivity.NAVIGATOR.startPreviewForResult(it, prescriptionDetail, RX_PREVIEW_CODE,getConversationId(),erxEditMode) }

    }

    /**
     * Mirrors the search boxes' Enter/Done test but only asks the host to dismiss the keyboard;
     * returning true consumes the action.
     */
    private fun handleEditorAction(actionId: Int, event: KeyEvent?): Boolean {
        return if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            dismissKeyboard()
            true
        } else
            false
    }

    override fun dismissKeyboard() {
        listener?.onDone()
    }

    override fun onCancel() {
        listener?.onCancel()
    }

    override fun showPrescribeTest() {
        Toast.makeText(context, getString(R.string.prescribe_test), Toast.LENGTH_SHORT).show()
    }

    /**
     * Each show* results method refreshes the adapter and jumps to the first row before revealing
     * the container, so a new result list is never shown scrolled to an old position.
     */
    override fun showLabResults() {
        lab_search_results.adapter?.notifyDataSetChanged()
        lab_search_results.scrollToPosition(0)
        labs_search_results_container.visibility = View.VISIBLE
    }

    override fun showLabSearchProgress() {
        search_progress.visibility = View.VISIBLE
    }

    /**
     * The is*Focused checks read live focus from the search boxes, letting the presenter decide
     * whether a result for a box still matters.
     */
    override fun isDiagnosisOneSearchFocused(): Boolean = diagnosis_one_search.hasFocus()

    override fun showProvisionalProgress() {
        provisional_diagnosis_search_progress.visibility = View.VISIBLE
    }

    override fun showProvisionalResults() {
        provisional_diagnosis_search_results.adapter?.notifyDataSetChanged()
        provisional_diagnosis_search_results.scrollToPosition(0)
        provisional_diagnosis_search_results_container.visibility = View.VISIBLE
    }

    override fun hideDiagnosisOneProgress() {
        differential_diagnosis_one_search_progress.visibility = View.GONE
    }

    override fun showDiagnosisOneResults() {
        differential_diagnosis_one_search_results.adapter?.notifyDataSetChanged()
        differential_diagnosis_one_search_results.scrollToPosition(0)
        differential_diagnosis_one_search_results_container.visibility = View.VISIBLE
    }

    override fun isLabSearchFocused(): Boolean = labs_search.hasFocus()

    override fun clearLabSearchText() {
        labs_search.text.clear()
    }

    override fun hideMedicineNotification() {
        medicine_notification_message.visibility = View.GONE
    }

    override fun hideDiagnosisTwoProgress() {
        differential_diagnosis_two_search_progress.visibility = View.GONE
    }

    override fun hideViewMoreLess() {
        view_more_less.visibility = View.GONE
    }

    override fun hideSelectedTests() {
        selected_tests.visibility = View.GONE
    }

    override fun showForm() {
        scrolling_view.visibility = View.VISIBLE
    }

    override fun showViewMoreLess() {
        view_more_less.visibility = View.VISIBLE
    }

    override fun clearLabFocus() {
        labs_search.clearFocus()
    }

    override fun showDiagnosisTwoResults() {
        differential_diagnosis_two_search_results.adapter?.notifyDataSetChanged()
        differential_diagnosis_two_search_results.scrollToPosition(0)
        differential_diagnosis_two_search_results_container.visibility = View.VISIBLE
    }

    override fun showDiagnosisTwoProgress() {
        differential_diagnosis_two_search_progress.visibility = View.VISIBLE
    }

    /**
     * Suggestion taps add by position in the current suggestion list, so positions must refer to
     * the list last passed to setLabTests.
     */
    override fun onTestSelected(position: Int) {
        presenter.addLabTestFromSuggestion(position)
    }

    /**
     * Removal goes through the presenter, which is expected to update its list before removeTest
     * is called to animate it.
     */
    override fun onTestRemove(position: Int) {
        presenter.removeLabtestClick(position)
    }

    override fun onMedicineSelected(position: Int) {
        presenter.addMedicineFromSearch(position)
    }

    override fun onRemoveMedicine(position: Int) {
        presenter.removeMedicine(position)
    }

    /**
     * Not an override: passed as a function reference to the provisional DiagnosisAdapter3,
     * because the interface callback onSuggestionSelected is already taken by the second
     * differential list.
     */
    fun onProvisionalDiagnosisSelected(position: Int) {
        presenter.selectProvisionalDiagnosis(position)
    }

    /**
     * Function-reference callback for the first differential DiagnosisAdapter3.
     */
    fun onDiagnosisOneSelected(position: Int) {
        presenter.selectDiffOneDiagnosis(position)
    }

    /**
     * Reached only from the second differential list, the one DiagnosisAdapter3 instance built
     * with `this` as its listener.
     */
    override fun onSuggestionSelected(position: Int) {
        presenter.selectDiffTwoDiagnosis(position)
    }

    override fun onInstructionsChanged(instructions: String, position: Int) {
        presenter.instructionsClicked(instructions, position)
    }

    override fun onTestInstructionsChanged(s: String, position: Int) {
        presenter.labTestDetailsClicked(s, position)
    }

    /**
     * Two duration callbacks exist: a chosen value goes to setDurationD and typed text to
     * setDuration.
     */
    override fun onDurationSelected(duration: Int, position: Int) {
        presenter.setDurationD(duration, position)
    }

    override fun onDurationTextChanged(s: String, position: Int) {
        presenter.setDuration(s, position)
    }

    /**
     * Morning, afternoon and night counts are forwarded separately per row position.
     */
    override fun onMorningCountChanged(morningCount: Int, position: Int) {
        presenter.morningTablet(morningCount, position)
    }

    override fun onAfternoonCountChanged(afternoonCount: Int, position: Int) {
        presenter.afternoonTablet(afternoonCount, position)
    }

    override fun onNightCountChanged(nightCount: Int, position: Int) {
        presenter.nightTablet(nightCount, position)
    }

    /**
     * A form can arrive as its text or as its index in drugForms; each goes to a different
     * presenter method.
     */
    override fun onFormSelected(form: String, position: Int) {
        presenter.setFormText(form, position)
    }

    override fun onFormPositionSelected(medicineFormPosition: Int, position: Int) {
        presenter.setForm(medicineFormPosition, position)
    }

    /**
     * erxEditMode holds only the latest SOS toggle from any row: enabling SOS on row 0 and then
     * disabling it on row 2 leaves it false even though row 0 is still SOS.
     */
    override fun onSosEnabled(position: Int) {
        erxEditMode = true
        presenter.sosClicked(position)
    }

    override fun onSosDisabled(position: Int) {
        erxEditMode = false
        presenter.clearClicked(position)
    }

    override fun onRepeatSelected(repeatCount: Int, position: Int) {
        presenter.setRepeat(repeatCount, position)
    }

    override fun onFoodInteractionSelected(foodInteraction: FoodInteraction, position: Int) {
        presenter.setFoodinteract(foodInteraction,position)
    }

    /**
     * relationIndex indexes the testTimeDetails list passed to displaySelectedTests.
     */
    override fun onTestTimeSelected(relationIndex: Int, position: Int) {
        presenter.setLabTestTimeByIndex(relationIndex, position)
    }

    override fun hideDiagnosisTwoClearButton() {
        differential_diagnosis_two_search_cross.visibility = View.GONE
    }

    override fun scrollToMedicine(position: Int) {
        selected_medicines.scrollToPosition(position)
    }

    /**
     * Hides both contact lines and relabels the toggle; isDetailsCollapsed reads these same
     * visibilities back.
     */
    override fun collapseDetails() {
        phone.visibility = View.GONE
        address.visibility = View.GONE
        view_more_less.setText(R.string.view_more)
    }

    override fun showDiagnosisOneSearchCross() {
        differential_diagnosis_one_search_cross.visibility = View.VISIBLE
    }

    override fun hideDiagnosisOneResults() {
        differential_diagnosis_one_search_results.adapter?.notifyDataSetChanged()
        differential_diagnosis_one_search_results_container.visibility = View.GONE
    }

    override fun showPhone() {
        phone.visibility = View.VISIBLE
    }

    override fun hideDiagnosisOneSearchCross() {
        differential_diagnosis_one_search_cross.visibility = View.GONE
    }

    override fun showDiagnosisTwoSearchCross() {
        differential_diagnosis_two_search_cross.visibility = View.VISIBLE
    }

    override fun hideProvisionalSearchCross() {
        provisional_diagnosis_search_cross.visibility = View.GONE
    }

    override fun showProvisionalSearchCross() {
        provisional_diagnosis_search_cross.visibility = View.VISIBLE
    }

    override fun showLabSearchCross() {
        labs_cross.visibility = View.VISIBLE
    }

    /**
     * Swaps the chip back for the search box; showSelectedDiagnosisOne does the reverse.
     */
    override fun hideSelectedDiagnosisOne() {
        selected_diagnosis_one.visibility = View.GONE
        differential_diagnosis_one_search_view_container.visibility = View.VISIBLE
    }

    override fun hideAddress() {
        address.visibility = View.GONE
    }

    override fun showAddress() {
        address.visibility = View.VISIBLE
    }

    override fun hideMedicineSection() {
        medicine_container.visibility = View.GONE
    }

    override fun hideSelectedDiagnosisTwo() {
        selected_diagnosis_two.visibility = View.GONE
        differential_diagnosis_two_search_view_container.visibility = View.VISIBLE
    }

    override fun hideSelectedProvisionalDiagnosis() {
        selected_provisional_diagnosis.visibility = View.GONE
        provisional_diagnosis_search_view_container.visibility = View.VISIBLE
    }

    override fun hideProvisionalClearButton() {
        provisional_diagnosis_search_cross.visibility = View.GONE
    }

    override fun hideDiagnosisOneClearButton() {
        differential_diagnosis_one_search_cross.visibility = View.GONE
    }

    override fun hideDiagnosisTwoSearchCross() {
        differential_diagnosis_two_search_cross.visibility = View.GONE
    }

    /**
     * Hides every diagnosis label and container, so all three diagnosis slots disappear together.
     */
    override fun hideDiagnoses() {
        provisional_diaganosis_label.visibility = View.GONE
        provisional_container.visibility = View.GONE
        differential_diaganosis_one_label.visibility = View.GONE
        differential_diagnosis_one_container.visibility = View.GONE
        differential_diaganosis_two_label.visibility = View.GONE
        differential_diagnosis_two_container.visibility = View.GONE
    }

    /**
     * Hides the search box and fills the chip with the name; a null name leaves the chip's text
     * empty.
     */
    override fun showSelectedDiagnosisOne(diagnosisName: String?) {
        differential_diagnosis_one_search_view_container.visibility = View.GONE
        selected_diagnosis_one.visibility = View.VISIBLE
        selected_diagnosis_one.findViewById<TextView>(R.id.diagnosis_name).text = diagnosisName
    }

    override fun showSelectedDiagnosisTwo(diagnosisName: String?) {
        differential_diagnosis_two_search_view_container.visibility = View.GONE
        selected_diagnosis_two.visibility = View.VISIBLE
        selected_diagnosis_two.findViewById<TextView>(R.id.diagnosis_name).text = diagnosisName
    }

    override fun showSelectedProvisionalDiagnosis(diagnosisName: String?) {
        provisional_diagnosis_search_view_container.visibility = View.GONE
        selected_provisional_diagnosis.visibility = View.VISIBLE
        selected_provisional_diagnosis.findViewById<TextView>(R.id.diagnosis_name).text = diagnosisName
    }

    /**
     * Unlike showSelectedDiagnosisOne, this shows and fills the chip without hiding the search
     * box.
     */
    override fun showDiagnosisOne(diagnosisName: String?) {
        selected_diagnosis_one.visibility = View.VISIBLE
        selected_diagnosis_one.findViewById<TextView>(R.id.diagnosis_name).text = diagnosisName
    }

    override fun showDiagnosisTwo(diagnosisName: String?) {
        selected_diagnosis_two.visibility = View.VISIBLE
        selected_diagnosis_two.findViewById<TextView>(R.id.diagnosis_name).text = diagnosisName
    }

    override fun showProvisionalDiagnosis(diagnosisName: String?) {
        selected_provisional_diagnosis.visibility = View.VISIBLE
        selected_provisional_diagnosis.findViewById<TextView>(R.id.diagnosis_name).text = diagnosisName
    }

    override fun hideMedicineSearchCross() {
        medicine_search_cross.visibility = View.GONE
    }

    override fun hideMedicineClearButton() {
        medicine_search_cross.visibility = View.GONE
    }

    override fun showMedicineSearchCross() {
        medicine_search_cross.visibility = View.VISIBLE
    }

    /**
     * The address_string resource supplies the format and the address fills its placeholder;
     * setPhone does the same with the phone resource.
     */
    override fun setAddress(address: String) {
        this.address.text = String.format(getString(R.string.address_string), address)
    }

    override fun setPhone(phoneNumber: String) {
        phone.text = String.format(getString(R.string.phone), phoneNumber)
    }

    override fun setName(name: String) {
        this.name.text = name
    }

    override fun setAgeGender(ageGender: String) {
        this.ageGender.text = ageGender
    }

    /**
     * Argument flags default to false when arguments are missing; the Bundle also returns false
     * for an absent key, so only newErxInstance and newErxTemplateInstance make this true.
     */
    override fun isErxWithTemplate(): Boolean {
        return arguments?.getBoolean(KEY_IS_ERX_WITH_TEMPLATE) ?: false
    }

    /**
     * True only for newErxInstance, the one factory that writes this key.
     */
    override fun hasErxPrescription(): Boolean {
        return arguments?.getBoolean(KEY_IS_ERX_HAVE_PRESCRIPTION) ?: false
    }

    override fun isTemplate(): Boolean {
        return arguments?.getBoolean(KEY_IS_TEMPLATE) ?: false
    }

    /**
     * Defaults to true both for a missing key and missing arguments, so every factory except
     * newTemplateInstance counts as a new template here; this drives which dialog
     * showSaveTemplateDialog opens.
     */
    override fun isNewTemplate(): Boolean {
        return arguments?.getBoolean(KEY_IS_NEW_TEMPLATE, true) ?: true
    }

    /**
     * 0 when no id was supplied, as in the conversation, new-template and plain eRx factories.
     */
    override fun templateId(): Int {
        return arguments?.getInt(KEY_TEMPLATE_ID, 0) ?: 0
    }

    /**
     * Null only when arguments are missing; with arguments present an absent key reads as false.
     */
    override fun isPatientEditable(): Boolean? {
        return arguments?.getBoolean(ExtraKeys.KEY_PATIENT_EDITABLE)
    }

    override fun isDiagnosisTwoSearchFocused(): Boolean {
        return diagnosis_two_search.hasFocus()
    }

    override fun isMedicineSearchFocused(): Boolean {
        return medicine_search.hasFocus()
    }

    override fun isProvisionalSearchFocused(): Boolean {
        return provisional_diagnosis_search.hasFocus()
    }

    /**
     * RxBinding's afterTextChangeEvents emits the field's current state immediately on subscribe
     * and then every edit, and holds the view until disposed, which is why disposeAll runs in
     * onDestroyView.
     */
    override fun hopiChanges(): Observable<TextChangeEvent> {
        return hopi.afterTextChangeEvents()
    }

    override fun medicineSearchChanges(): Observable<TextChangeEvent> {
        return medicine_search.afterTextChangeEvents()
    }

    override fun diagnosisOneSearchChanges(): Observable<TextChangeEvent> {
        return diagnosis_one_search.afterTextChangeEvents()
    }

    override fun diagnosisTwoSearchChanges(): Observable<TextChangeEvent> {
        return diagnosis_two_search.afterTextChangeEvents()
    }

    override fun provisionalSearchChanges(): Observable<TextChangeEvent> {
        return provisional_diagnosis_search.afterTextChangeEvents()
    }

    override fun labSearchChanges(): Observable<TextChangeEvent> {
        return labs_search.afterTextChangeEvents()
    }

    override fun followUpValueChanges(): Observable<TextChangeEvent> {
        return follow_up_value.afterTextChangeEvents()
    }

    override fun doctorInstructionsChanges(): Observable<TextChangeEvent> {
        return doctor_instructions.afterTextChangeEvents()
    }

    /**
     * Unlike the text streams, spinner selections skip the initial value, so only later selections
     * emit; setSpeciality and setFollowUpUnit called after subscription can therefore emit too.
     */
    override fun specialitySelections(): Observable<Int> {
        return specialities_spinner.itemSelections().skipInitialValue()
    }

    override fun followUpUnitSelections(): Observable<Int> {
        return follow_up_unit_spinner.itemSelections().skipInitialValue()
    }

    /**
     * Formats now as a two-digit day, the device locale's abbreviated month, a comma and a
     * four-digit year.
     */
    override fun currentDate(): String {
        return SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())
    }

    override fun hideEdit() {
        edit.visibility = View.GONE
    }

    override fun showEdit() {
        edit.visibility = View.VISIBLE
    }

    override fun showMedicineSearchProgress() {
        medicine_search_progress.visibility = View.VISIBLE
    }

    override fun hideMedicineSearchProgress() {
        medicine_search_progress.visibility = View.GONE
    }

    /**
     * Shows the error on the HOPI input layout and scrolls the form back to its top.
     */
    override fun showHopiError() {
        input_hopi.isErrorEnabled = true
        input_hopi.error = getString(R.string.hopi_error)
        scrolling_view.smoothScrollTo(0, 0)
    }

    override fun clearHopiError() {
        input_hopi.isErrorEnabled = false
        input_hopi.error = null
    }

    /**
     * Counts as expanded only when both phone and address are visible; phone visible with address
     * gone reads as collapsed.
     */
    override fun isDetailsCollapsed(): Boolean {
        if (phone.visibility == View.VISIBLE && address.visibility == View.VISIBLE) {
            return false
        }
        return true
    }

    override fun hideDiagnosisTwoResults() {
        differential_diagnosis_two_search_results.adapter?.notifyDataSetChanged()
        differential_diagnosis_two_search_results_container.visibility = View.GONE
    }

    override fun hideLabResults() {
        lab_search_results.adapter?.notifyDataSetChanged()
        labs_search_results_container.visibility = View.GONE
    }

    override fun hideProvisionalResults() {
        provisional_diagnosis_search_results.adapter?.notifyDataSetChanged()
        provisional_diagnosis_search_results_container.visibility = View.GONE
    }

    override fun showMedicineResults() {
        medicine_search_results.adapter?.notifyDataSetChanged()
        medicine_search_results.scrollToPosition(0)
        medicine_search_results_container.visibility = View.VISIBLE
    }

    override fun showViewLess() {
        view_more_less.setText(R.string.view_less)
    }

    override fun showPrescribeTestOrMedicines() {
        Toast.makeText(context, getString(R.string.prescribe_test_or_medicines), Toast.LENGTH_SHORT).show()
    }

    override fun showPrescribeDiagnosis() {
        Toast.makeText(context, getString(R.string.prescribe_diagnosis), Toast.LENGTH_SHORT).show()
    }

    override fun showDuplicateTest() {
        Toast.makeText(context, getString(R.string.duplicate_test), Toast.LENGTH_SHORT).show()
    }

    override fun hidePhone() {
        phone.visibility = View.GONE
    }

    /**
     * setText goes through the follow-up field's text watcher, so followUpValueChanges subscribers
     * see programmatic values as well as typed ones.
     */
    override fun setFollowUpValue(value: Int) {
        follow_up_value.setText(value.toString())
    }

    override fun setFollowUpUnit(position: Int) {
        follow_up_unit_spinner.setSelection(position)
    }

    override fun setSpeciality(position: Int) {
        specialities_spinner.setSelection(position, true)
    }

    override fun showSaveTemplateButton() {
        button.text = getString(R.string.save_template)
    }

    override fun showPreviewButton() {
        button.text = getString(R.string.preview)
    }

    override fun setDoctorInstructions(instructions: String) {
        doctor_instructions.setText(instructions)
    }

    /**
     * notifyItemInserted(0) assumes the new medicine was placed at index 0 of the adapter's list;
     * showAddedTest makes the same assumption for tests.
     */
    override fun showAddedMedicine() {
        selected_medicines.visibility = View.VISIBLE
        selected_medicines.adapter?.notifyItemInserted(0)
    }

    override fun showAddedTest() {
        selected_tests.visibility = View.VISIBLE
        selected_tests.adapter?.notifyItemInserted(0)
    }

    override fun hideSelectedMedicines() {
        selected_medicines.visibility = View.GONE
    }

    override fun refreshSelectedMedicines() {
        selected_medicines.adapter?.notifyDataSetChanged()
        selected_medicines.visibility = View.VISIBLE
    }

    override fun refreshSelectedTests() {
        selected_tests.visibility = View.VISIBLE
        selected_tests.adapter?.notifyDataSetChanged()
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun clearDiagnosisOneFocus() {
        diagnosis_one_search.clearFocus()
    }

    override fun clearDiagnosisTwoFocus() {
        diagnosis_two_search.clearFocus()
    }

    override fun clearProvisionalFocus() {
        provisional_diagnosis_search.clearFocus()
    }

    override fun clearMedicineFocus() {
        medicine_search.clearFocus()
    }

    override fun clearDiagnosisOneText() {
        diagnosis_one_search.text.clear()
    }

    override fun clearProvisionalSearch() {
        provisional_diagnosis_search.text.clear()
    }

    override fun hidePatientDetails() {
        patient_details.visibility = View.GONE
        patient_view.visibility = View.GONE
    }

    /**
     * Errors are shown only while attached; with no context the throwable is dropped.
     */
    override fun showError(throwable: Throwable) {
        context?.let {
            ErrorMessageHandler.showError(throwable, it)
        }
    }

    /**
     * The spinner's adapter is built with the paddingBig dimension converted to pixels; skipped
     * when detached.
     */
    override fun setSpecialities(specialityList: Array<String>) {
        context?.let {
            val dimensionPixelOffset = it.resources.getDimensionPixelOffset(R.dimen.paddingBig)
            val adapter = StyledSpinnerAdapter(it, R.layout.spinner_layout, specialityList, 0, dimensionPixelOffset)
            specialities_spinner.adapter = adapter
        }
    }

    override fun setFollowUpUnits(medicineDuration: List<String>) {
        context?.let {
            val adapter = ArrayAdapter(it, R.layout.spinner_layout, medicineDuration)
            follow_up_unit_spinner.adapter = adapter
        }
    }

    /**
     * Binds focus first, then the list, then the Enter/Done handler; taps are routed to
     * onProvisionalDiagnosisSelected by function reference.
     */
    override fun setProvisionalDiagnoses(diagnosisSearchResults: List<Diagnosis>) {
        bindProvisionalFocus()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        provisional_diagnosis_search_results.layoutManager = layoutManager
        provisional_diagnosis_search_results.setHasFixedSize(true)
        context?.let {
            provisional_diagnosis_search_results.addItemDecoration(
                ItemDividerDecoration(
                    it,
                    LinearLayoutManager.VERTICAL
                )
            )
        }
        val adapter = DiagnosisAdapter3(diagnosisSearchResults, ::onProvisionalDiagnosisSelected)
        provisional_diagnosis_search_results.adapter = adapter
        bindProvisionalEditor()
    }

    override fun setDiagnosisOneResults(differentialDiagnosisOneSearchResults: List<Diagnosis>) {
        bindDiagnosisOneFocus()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        differential_diagnosis_one_search_results.layoutManager = layoutManager
        differential_diagnosis_one_search_results.setHasFixedSize(true)
        context?.let {
            differential_diagnosis_one_search_results.addItemDecoration(
                ItemDividerDecoration(
                    it,
                    LinearLayoutManager.VERTICAL
                )
            )
        }
        val adapter = DiagnosisAdapter3(differentialDiagnosisOneSearchResults, ::onDiagnosisOneSelected)
        differential_diagnosis_one_search_results.adapter = adapter
        bindDiagnosisOneEditor()
    }

    override fun setDiagnosisTwoResults(differentialDiagnosisTwoSearchResults: List<Diagnosis>) {
        bindDiagnosisTwoFocus()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        differential_diagnosis_two_search_results.layoutManager = layoutManager
        differential_diagnosis_two_search_results.setHasFixedSize(true)
        context?.let {
            differential_diagnosis_two_search_results.addItemDecoration(
                ItemDividerDecoration(
                    it,
                    LinearLayoutManager.VERTICAL
                )
            )
        }
        val adapter = DiagnosisAdapter3(differentialDiagnosisTwoSearchResults, this)
        differential_diagnosis_two_search_results.adapter = adapter
        bindDiagnosisTwoEditor()
    }

    override fun setTemplateTitle(templateName: String) {
        activity?.title = templateName
    }

    override fun showNewTemplateTitle() {
        activity?.title = getString(R.string.new_template)
    }

    /**
     * Continue only dismisses; discard dismisses and then finishes the activity. Nothing is shown
     * without a context or when the layout cannot be inflated.
     */
    override fun showBackConfirmation() {
        context?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val layoutInflater = activity?.layoutInflater
            val view = layoutInflater?.inflate(R.layout.dialog_prescription_back_button, null)
            if (view != null) {
                view.findViewById<View>(R.id.continue_btn).setOnClickListener {
                    dialog.dismiss()
                }
                view.findViewById<View>(R.id.discard).setOnClickListener {
                    dialog.dismiss()
                    finishScreen()
                }
                dialog.setContentView(view)
                dialog.show()
            }
        }
    }

    override fun finishScreen() {
        activity?.finish()
    }

    override fun showPatientInformationError() {
        context?.let {
            val message = getString(R.string.patient_information_error)
            AlertDialogHelper.showDialog(message, it)
        }
    }

    override fun hideProvisionalProgress() {
        provisional_diagnosis_search_progress.visibility = View.GONE
    }

    override fun showDiagnosisOneProgress() {
        differential_diagnosis_one_search_progress.visibility = View.VISIBLE
    }

    /**
     * Returns the prescription to whichever activity started this screen and finishes; the caller
     * must read it under exactly the key "presciption_detail", spelled as written.
     */
    override fun returnPrescription(prescriptionDetail: PrescriptionDetail) {
        val intent = Intent()
        intent.putExtra("presciption_detail", prescriptionDetail)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * New templates get an empty save dialog; existing ones get the edit dialog prefilled with
     * their stored name.
     */
    override fun showSaveTemplateDialog() {
        if (isNewTemplate()) {
            SaveTemplateDialog.factory.newInstance().show(parentFragmentManager, SaveTemplateDialog::class.java.simpleName)
        } else {
            showTemplateNameDialog()
        }
    }

    /**
     * Argument keys read by the getters above, plus the preview request code and the date pattern.
     */
    companion object RxFragmentFactory {
        private const val KEY_IS_TEMPLATE = "is_template"
        private const val KEY_IS_NEW_TEMPLATE = "is_new_template"
        private const val KEY_TEMPLATE_NAME = "template_name"
        private const val KEY_TEMPLATE_ID = "template_id"
        private const val KEY_CONVERSATION_ID = "conversation_id"
        private const val KEY_IS_ERX_WITH_TEMPLATE = "is_erx_with_template"
        private const val KEY_IS_ERX_HAVE_PRESCRIPTION = "is_erx_have_prescription"
        /**
         * Matched in onActivityResult before ChatActivity.getRequestCode(), so if the two codes
         * were equal the preview branch would take both results.
         */
        private const val RX_PREVIEW_CODE = 16
        private const val DATE_FORMAT = "dd MMM, yyyy"

        /**
         * Opens an existing template: isTemplate true, isNewTemplate false, with name and id, so
         * showSaveTemplateDialog takes the edit path.
         */
        fun newTemplateInstance(
            templateName: String,
            templateId: Int,
            conversationId: String?,
            patientEditable: Boolean
        ): RxFragment {
            val fragment = RxFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_TEMPLATE, true)
            args.putBoolean(KEY_IS_NEW_TEMPLATE, false)
            args.putString(KEY_TEMPLATE_NAME, templateName)
            args.putInt(KEY_TEMPLATE_ID, templateId)
            args.putString(KEY_CONVERSATION_ID, conversationId)
            args.putBoolean(ExtraKeys.KEY_PATIENT_EDITABLE,patientEditable)
            fragment.arguments = args
            return fragment
        }

        /**
         * Plain prescription for a conversation: all mode flags read false except isNewTemplate,
         * which defaults to true, and templateId reads 0.
         */
        fun newConversationInstance(
            conversationId: String?,
            patientInfoCanEdit: Boolean
        ): RxFragment {
            val fragment = RxFragment()
            val args = Bundle()
            args.putString(KEY_CONVERSATION_ID, conversationId)
            args.putBoolean(ExtraKeys.KEY_PATIENT_EDITABLE,patientInfoCanEdit)
            fragment.arguments = args
            return fragment
        }

        /**
         * Blank new template: isTemplate and isNewTemplate both true, with no name, so
         * showTemplateNameDialog would prefill an empty string.
         */
        fun newNewTemplateInstance(conversationId: String?, patientEditable: Boolean): RxFragment {
            val fragment = RxFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_TEMPLATE, true)
            args.putBoolean(KEY_IS_NEW_TEMPLATE, true)
            args.putString(KEY_CONVERSATION_ID, conversationId)
            args.putBoolean(ExtraKeys.KEY_PATIENT_EDITABLE,patientEditable)
            fragment.arguments = args
            return fragment
        }

        /**
         * eRx without a template: both eRx flags true, isTemplate false, templateId 0.
         */
        fun newErxInstance(conversationId: String?, patientEditable: Boolean): RxFragment {
            val fragment = RxFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_ERX_WITH_TEMPLATE, true)
            args.putBoolean(KEY_IS_ERX_HAVE_PRESCRIPTION, true)
            args.putString(KEY_CONVERSATION_ID, conversationId)
            args.putBoolean(ExtraKeys.KEY_PATIENT_EDITABLE,patientEditable)
            fragment.arguments = args
            return fragment
        }

        /**
         * eRx built from a template: isErxWithTemplate true and the template id set, while
         * hasErxPrescription reads false because its key is not written.
         */
        fun newErxTemplateInstance(templateId: Int, conversationId: String?,patientEditable: Boolean): RxFragment {
            val fragment = RxFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_ERX_WITH_TEMPLATE, true)
            args.putInt(KEY_TEMPLATE_ID, templateId)
            args.putString(KEY_CONVERSATION_ID, conversationId)
            args.putBoolean(ExtraKeys.KEY_PATIENT_EDITABLE,patientEditable)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Contract the host activity must implement: onDone is raised by spinner touches and the
     * follow-up Done key, and onCancel is forwarded from the view's onCancel.
     */
    interface RxFragmentListener {
        fun onDone()

        fun onCancel()
    }

}
