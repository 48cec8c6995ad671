/*
 * Runs a prescription editing screen. Text and spinner events from a PrescriptionView2 drive
 * searches for lab tests, diagnoses and medicines, and the picks are collected into one
 * PrescriptionDetail. attachView must come first, because the subscriptions and view calls go
 * through the stored view. It also starts loading an RxDetail, and most later calls read that
 * RxDetail with !!, so they need it loaded. Each search runs on the io scheduler, delivers on the
 * main thread and rewrites a result list that the view holds by reference. validateAndSubmit and
 * saveTemplateOrUpdate turn the collected state into a shown prescription or a saved ErxTemplate,
 * and disposeAll ends the session.
 */
package com.daltetix.consultation.rx

import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import com.daltetix.consultation.entities.Gender
import com.daltetix.consultation.rx.diagnosis.Diagnosis
import com.daltetix.consultation.rx.labs.LabTest
import com.daltetix.consultation.rx.medicine.FoodInteraction
import com.daltetix.consultation.rx.medicine.Medicine
import com.daltetix.consultation.rx.medicine.MedicineFrequency
import com.daltetix.consultation.rx.medicine.Time
import com.daltetix.consultation.rx.template.erx.ErxTemplate
import com.daltetix.consultation.rx.template.erx.Template
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.CharSequenceUtils
import unnamed.DiagnosisRepository
import unnamed.DiagnosisSource
import unnamed.DisposableUtils
import unnamed.ErxRepository
import unnamed.LabTestRepository
import unnamed.LabTestSource
import unnamed.MedicineRepository
import unnamed.MedicineSearchRepository
import unnamed.PrescriptionView2
import unnamed.RxRepository

class RxPresenterImpl {

    /**
     * Null until showRxDetail or applyRxDetail stores the loaded detail. Many methods below
     * dereference it with !!, so a call made before loading finishes throws a
     * NullPointerException.
     */
    var rxDetail: RxDetail? = null
    private var view: PrescriptionView2? = null

    private var labTextSubscription: Disposable? = null
    private var labSearchSubscription: Disposable? = null
    private var provisionalSearchSubscription: Disposable? = null
    private var diffOneSearchSubscription: Disposable? = null
    private var diffTwoSearchSubscription: Disposable? = null
    private var provisionalDiagnosis: Diagnosis? = null
    private var diffDiagnosisOne: Diagnosis? = null
    private var diffDiagnosisTwo: Diagnosis? = null
    /**
     * Stays null until populateMedicines runs, which happens only when rxDetail.isMedicineAllowed.
     * After that this same list object is shared with prescriptionDetail.medicines and the view's
     * selected-medicine list, so edits here show in both.
     */
    private var medicines: MutableList<Medicine>? = null
    /**
     * Created together with medicines and handed to the view by setMedicines. While it is null,
     * the ?. calls on it do nothing, so medicine searches leave no results behind.
     */
    private var medicineSearchResults: MutableList<Medicine>? = null
    private var medicineTextSubscription: Disposable? = null
    private var medicineSearchSubscription: Disposable? = null
    private val rxRepository: RxRepository = ErxRepository()

    /**
     * These four result lists are handed to the view in attachView and never replaced. Every
     * update is therefore clear() followed by addAll() or add(), so the view keeps seeing the same
     * objects.
     */
    private val labTestSearchResults: MutableList<LabTest> = ArrayList(10)
    private val provisionalSearchResults: MutableList<Diagnosis> = ArrayList(10)
    private val diffOneSearchResults: MutableList<Diagnosis> = ArrayList(10)
    private val diffTwoSearchResults: MutableList<Diagnosis> = ArrayList(10)

    private val labTestRepository: LabTestSource = LabTestRepository()
    private val diagnosisRepository: DiagnosisSource = DiagnosisRepository()
    /**
     * Created once, and after loading it is the same object as prescriptionDetail.labTests and the
     * view's selected-test list. Removing or inserting here changes all three.
     */
    private val labTests: MutableList<LabTest>? = ArrayList(10)
    private val medicineRepository: MedicineRepository = MedicineSearchRepository()
    private var saveTemplateSubscription: Disposable? = null
    private var updateTemplateSubscription: Disposable? = null
    /**
     * Copied from view.isTemplate() in initViewState. presentPrescription reads it to choose
     * between the save-template dialog and the prescription preview.
     */
    private var isEditMode: Boolean = false
    /**
     * Accumulates everything the user picks or types. The preview, the returned prescription and
     * buildErxTemplate all read this one instance.
     */
    private val prescriptionDetail = PrescriptionDetail()
    private var followUpValueSubscription: Disposable? = null
    private var followUpUnitSubscription: Disposable? = null
    private var stepperSubscription: Disposable? = null
    private var hopiValueSubscription: Disposable? = null
    private var rxDetailSubscription: Disposable? = null
    private var templateSubscription: Disposable? = null
    private var instructionsSubscription: Disposable? = null

    private fun subscribeLabSearchText() {
        view?.let {
            // The 100 ms debounce passes text on only after a pause. The 800 ms timeout also
            // covers the first item, so a field left idle raises a TimeoutException. The error
            // handler then builds a fresh chain and replaces labTextSubscription. For example, no
            // typing for 800 ms after attach leads to one resubscribe, and after that one more for
            // each further 800 ms with no event.
            labTextSubscription = it.labSearchChanges()
                .debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
                .timeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event -> onLabTestTextChanged(event) }, { resubscribeLabSearch() })
        }
    }

    /**
     * The failed chain has already terminated with its error, so rebuilding it is enough to keep
     * listening.
     */
    private fun resubscribeLabSearch() {
        subscribeLabSearchText()
    }

    /**
     * Only the focused field triggers a search, so text events arriving while the lab field lacks
     * focus are ignored. The !! means a detached view (view null) throws here.
     */
    private fun onLabTestTextChanged(labTestText: TextViewAfterTextChangeEvent) {
        if (view?.isLabSearchFocused()!!) {
            updateLabTestQuery(labTestText.editable!!.toString())
        }
    }

    /**
     * The previous search is disposed first, so a late reply for an older query cannot overwrite
     * the results for this one. After that there are three cases. Empty text hides the cross and
     * the results. Text of fewer than 2 characters after trimming keeps the cross but clears the
     * results, as with " a ". Anything longer, such as "hb", starts a remote search.
     */
    private fun updateLabTestQuery(query: String) {
        cancelLabTestSearch()
        if (query.isNotEmpty()) {
            view?.showLabSearchCross()
            if (query.trim { it <= ' ' }.length >= MINIMUM_SEARCH_QUERY_LENGTH) {
                searchLabTestsRemote(query)
            } else {
                labTestSearchResults.clear()
                view?.hideLabResults()
            }
        } else {
            view?.hideLabSearchCross()
            labTestSearchResults.clear()
            view?.hideLabResults()
        }
    }

    /**
     * The disposable is kept so that the next updateLabTestQuery, or disposeLabTestSearch, can
     * cancel this search. The query is carried through so the fallback entry can reuse it.
     */
    private fun searchLabTestsRemote(query: String) {
        view?.showLabSearchProgress()
        labSearchSubscription =
            labTestRepository.searchLabTests(query).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ labTests -> applyLabTestSearchResults(labTests, query) }, { throwable ->
                    showLabSearchError(
                        throwable,
                        query
                    )
                })
    }

    /**
     * The error itself is not shown. Instead the typed query becomes the only suggestion, so the
     * user can still add a lab test by its free text.
     */
    private fun showLabSearchError(throwable: Throwable, query: String) {
        view?.hideLabSearchProgress()
        labTestSearchResults.clear()
        val labTest = LabTest()
        labTest.name = query
        labTestSearchResults.add(labTest)
        view?.showLabResults()
    }

    /**
     * An empty reply takes the same fallback as an error. For example, a query "xyz" with no hits
     * leaves one LabTest named "xyz" in the list.
     */
    private fun applyLabTestSearchResults(labTests: List<LabTest>, query: String) {
        view?.hideLabSearchProgress()
        if (!labTests.isNullOrEmpty()) {
            labTestSearchResults.clear()
            labTestSearchResults.addAll(labTests)
            view?.showLabResults()
        } else {
            labTestSearchResults.clear()
            val labTest = LabTest()
            labTest.name = query
            this.labTestSearchResults.add(labTest)
            view?.showLabResults()
        }
    }

    /**
     * index selects an entry of rxDetail.testTimeDetails and position selects a selected lab test.
     * The test stores the entry's key for saving and its time text for display; labTest and
     * labTests[position] are the same object.
     */
    fun setLabTestTimeByIndex(index: Int, position: Int) {
        val labTest = labTests!![position]
        labTest.testTime = rxDetail!!.testTimeDetails!![index].key
        labTests[position].displayTestTime = rxDetail!!.testTimeDetails!![index].time
    }

    private fun subscribeFollowUpDays() {
        // Drives the provisional-diagnosis search from provisionalSearchChanges(), with the same debounce,
        // timeout and resubscribe as the lab search.
        view?.provisionalSearchChanges()?.debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
            ?.timeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ onProvisionalTextChanged(it) }, { resubscribeFollowUpDays() })
    }

    /**
     * Called from the error handler after the debounce/timeout chain fails, for example on the 800
     * ms timeout, to start listening again.
     */
    private fun resubscribeFollowUpDays() {
        subscribeFollowUpDays()
    }

    private fun onProvisionalTextChanged(query: TextViewAfterTextChangeEvent) {
        // The provisional field must have focus. The !! throws if the view has been detached.
        if (view?.isProvisionalSearchFocused()!!) {
            updateProvisionalQuery(query.editable!!.toString())
        }
    }

    /**
     * Follows the same three cases as updateLabTestQuery. Empty text clears and hides everything,
     * text under 2 trimmed characters hides the results, and longer text searches diagnoses. The
     * search in flight is disposed first.
     */
    private fun updateProvisionalQuery(query: String) {
        disposeProvisionalSearch()
        if (query.isNotEmpty()) {
            view?.showProvisionalSearchCross()
            if (query.trim { it <= ' ' }.length >= MINIMUM_SEARCH_QUERY_LENGTH) {
                searchProvisionalDiagnosis(query)
            } else {
                provisionalSearchResults.clear()
                view?.hideProvisionalResults()
            }

        } else {
            view?.hideProvisionalSearchCross()
            provisionalSearchResults.clear()
            view?.hideProvisionalResults()
        }
    }

    /**
     * Used by updateProvisionalQuery and saveClicked. cancelProvisionalSearch performs the same
     * disposal for outside callers.
     */
    private fun disposeProvisionalSearch() {
        DisposableUtils.INSTANCE.dispose(provisionalSearchSubscription)
    }

    private fun searchProvisionalDiagnosis(query: String) {
        view?.showProvisionalProgress()
        // Placing observeOn before subscribeOn gives the same result as the reverse order.
        // subscribeOn sets where the repository call subscribes wherever it sits in the chain, and
        // observeOn moves the results to the main thread.
        provisionalSearchSubscription = diagnosisRepository.searchDiagnoses(query)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(
                { diagnoses -> applyProvisionalResults(diagnoses, query) },
                { addProvisionalDiagnosisFromText(query) }
            )
    }

    /**
     * A non-empty reply replaces the suggestions. An empty one leaves a single Diagnosis named by
     * the query, so free text can still be chosen.
     */
    private fun applyProvisionalResults(diagnoses: List<Diagnosis>, query: String) {
        view?.hideProvisionalProgress()
        if (!diagnoses.isNullOrEmpty()) {
            provisionalSearchResults.clear()
            provisionalSearchResults.addAll(diagnoses)
            view?.showProvisionalResults()
        } else {
            provisionalSearchResults.clear()
            val diagnosis = Diagnosis()
            diagnosis.name = query
            this.provisionalSearchResults.add(diagnosis)
            view?.showProvisionalResults()
        }
    }

    /**
     * Used on a search error, so a failed lookup still offers the typed text as a diagnosis.
     */
    private fun addProvisionalDiagnosisFromText(query: String) {
        view?.hideProvisionalProgress()
        provisionalSearchResults.clear()
        val diagnosis = Diagnosis()
        diagnosis.name = query
        provisionalSearchResults.add(diagnosis)
        view?.showProvisionalResults()
    }

    fun selectProvisionalDiagnosis(position: Int) {
        // position indexes the list as it stands now, so this must run before the next search
        // clears it. The chosen object is stored both here and in prescriptionDetail, and then the
        // search UI is reset.
        provisionalDiagnosis = provisionalSearchResults[position]
        prescriptionDetail.provisionalDiagnosis = provisionalDiagnosis
        provisionalSearchResults.clear()
        view?.clearProvisionalSearch()
        view?.hideProvisionalResults()
        view?.showSelectedProvisionalDiagnosis(provisionalDiagnosis?.name)
        view?.hideProvisionalClearButton()
        view?.clearProvisionalFocus()
        view?.hideKeyboard()
    }

    fun clearProvisionalDiagnosis() {
        // Clearing both copies keeps validateAndSubmit, which reads prescriptionDetail, in step
        // with saveClicked, which reads this field.
        provisionalDiagnosis = null
        prescriptionDetail.provisionalDiagnosis = null
        view?.hideSelectedProvisionalDiagnosis()
    }

    fun cancelProvisionalSearch() {
        DisposableUtils.INSTANCE.dispose(provisionalSearchSubscription)
    }

    /**
     * Same disposal as disposeLabTestSearch, kept private for updateLabTestQuery and saveClicked.
     */
    private fun cancelLabTestSearch() {
        DisposableUtils.INSTANCE.dispose(labSearchSubscription)
    }

    fun disposeLabTestSearch() {
        DisposableUtils.INSTANCE.dispose(labSearchSubscription)
    }

    fun onProvisionalQueryChanged(provisionalQuery: CharSequence) {
        // Trimming here turns whitespace-only input into the empty-query case. For example, "   "
        // hides the cross and the results.
        val query = provisionalQuery.toString().trim { it <= ' ' }
        updateProvisionalQuery(query)
    }

    fun saveClicked() {
        // Checked in priority order, and the first open search state is closed with nothing else
        // done. With none open, any medicine, a provisional diagnosis name or any lab test leads
        // to showBackConfirmation(), and an empty prescription leads to onCancel().
        if (view!!.isProvisionalSearchFocused()) {
            disposeProvisionalSearch()
            provisionalSearchResults.clear()
            view?.hideProvisionalResults()
            view?.hideProvisionalClearButton()
        } else {
            if (view!!.isMedicineSearchFocused()) {
                cancelMedicineSearch()
                medicineSearchResults?.clear()
                view?.hideMedicineResults()
                view?.hideMedicineClearButton()
            } else {
                if (view!!.isLabSearchFocused()) {
                    cancelLabTestSearch()
                    labTestSearchResults.clear()
                    view?.hideLabResults()
                    view?.clearLabFocus()
                } else {
                    // medicines is null when medicines are not allowed, and isNullOrEmpty then
                    // skips this check.
                    if (!medicines.isNullOrEmpty()) {
                        view?.showBackConfirmation()
                        return
                    }
                    // A provisional diagnosis that is missing, or has an empty name, counts as
                    // nothing entered. Lab tests then decide between the confirmation and
                    // onCancel().
                    if (provisionalDiagnosis?.name.isNullOrEmpty()) {
                        if (labTests != null && labTests.isNotEmpty()) {
                            view?.showBackConfirmation()
                        } else {
                            view?.onCancel()
                        }
                    } else {
                        view?.showBackConfirmation()
                    }
                }
            }
        }
    }


    fun onMedicineQueryChanged(medicineQuery: CharSequence) {
        // Whitespace is trimmed first, so a query padded with spaces is searched by its inner
        // text.
        val query = medicineQuery.toString().trim { it <= ' ' }
        updateMedicineQuery(query)
    }

    /**
     * The same three cases as the other searches. When medicines are not allowed,
     * medicineSearchResults is null and the ?. clears have no effect.
     */
    private fun updateMedicineQuery(query: String) {
        cancelMedicineSearch()
        if (query.isNotEmpty()) {
            view?.showMedicineSearchCross()
            if (query.trim { it <= ' ' }.length >= MINIMUM_SEARCH_QUERY_LENGTH) {
                searchMedicines(query)
            } else {
                medicineSearchResults?.clear()
                view?.hideMedicineResults()
            }
        } else {
            view?.hideMedicineSearchCross()
            medicineSearchResults?.clear()
            view?.hideMedicineResults()
        }
    }

    private fun searchMedicines(query: String) {
        view?.showMedicineSearchProgress()
        // The disposable is stored so that cancelMedicineSearch, disposeMedicineSearch and
        // disposeAll can stop this search.
        medicineSearchSubscription = medicineRepository.fetchMedicines(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { medicines -> applyMedicineSearchResults(medicines, query) },
                { addMedicineFromText(query) })
    }

    private fun cancelMedicineSearch() {
        DisposableUtils.INSTANCE.dispose(medicineSearchSubscription)
    }

    fun disposeMedicineSearch() {
        DisposableUtils.INSTANCE.dispose(medicineSearchSubscription)
    }

    /**
     * A non-empty reply replaces the suggestions. An empty reply leaves one Medicine named by the
     * query, so an unknown drug can still be prescribed by name.
     */
    private fun applyMedicineSearchResults(medicines: List<Medicine>, query: String) {
        view?.hideMedicineSearchProgress()
        if (!medicines.isNullOrEmpty()) {
            medicineSearchResults?.clear()
            medicineSearchResults?.addAll(medicines)
            view?.showMedicineResults()
        } else {
            medicineSearchResults?.clear()
            val result = Medicine()
            result.name = query
            medicineSearchResults?.add(result)
            view?.showMedicineResults()
        }

    }

    /**
     * Used when fetchMedicines fails: the typed text becomes the only suggestion instead of an
     * error.
     */
    private fun addMedicineFromText(query: String) {
        view?.hideMedicineSearchProgress()
        medicineSearchResults?.clear()
        val medicine = Medicine()
        medicine.name = query
        medicineSearchResults?.add(medicine)
        view?.showMedicineResults()
    }

    fun addMedicineFromSearch(index: Int) {
        // The duplicate check uses contains, which depends on Medicine's equality. A new medicine
        // is given the first duration unit and the first repetition from rxDetail as defaults, is
        // expanded, and is inserted at index 0 so the newest one comes first. Both rxDetail lists
        // must be non-empty, or [0] throws.
        val medicine = medicineSearchResults!![index]
        if (medicines != null && medicines!!.contains(medicine)) {
            view?.showDuplicateMedicine()
        } else {
            val durationDetails = rxDetail!!.medicineDuration!![0]
            val medicineDuration = medicine.duration
            medicineDuration.unit = durationDetails.key
            medicineDuration.displayingUnit = durationDetails.displayValue
            medicine.repeat = rxDetail!!.medicineRepitations!![0].key
            medicine.repeatDisplayValue = rxDetail!!.medicineRepitations!![0].frequency
            medicine.isExpanded = true
            medicines?.add(0, medicine)
            medicineSearchResults?.clear()
            view?.showAddedMedicine()
            view?.hideMedicineResults()
            view?.clearMedicineSearchText()
            view?.hideMedicineClearButton()
            view?.clearMedicineFocus()
            view?.hideKeyboard()
        }
    }

    /**
     * Same disposal as disposeDiffOneSearch, used privately before each new query.
     */
    private fun cancelDiffOneSearch() {
        DisposableUtils.INSTANCE.dispose(diffOneSearchSubscription)
    }

    fun disposeDiffOneSearch() {
        DisposableUtils.INSTANCE.dispose(diffOneSearchSubscription)
    }

    /**
     * Differential diagnosis one goes through the same steps: dispose the old search, then hide
     * for empty text, clear for text under 2 trimmed characters, and search otherwise.
     */
    private fun updateDiffDiagnosisOneQuery(query: String) {
        cancelDiffOneSearch()
        if (query.isNotEmpty()) {
            view?.showDiagnosisOneSearchCross()
            if (query.trim { it <= ' ' }.length >= MINIMUM_SEARCH_QUERY_LENGTH) {
                searchDiffDiagnosisOne(query)
            } else {
                diffOneSearchResults.clear()
                view?.hideDiagnosisOneResults()
            }
        } else {
            view?.hideDiagnosisOneSearchCross()
            diffOneSearchResults.clear()
            view?.hideDiagnosisOneResults()
        }
    }

    fun onDiffDiagnosisOneQueryChanged(diagnosisQuery: CharSequence) {
        // Trimmed before the check, so whitespace-only input is handled as empty.
        val query = diagnosisQuery.toString().trim { it <= ' ' }
        updateDiffDiagnosisOneQuery(query)
    }

    private fun cancelDiffTwoSearch() {
        DisposableUtils.INSTANCE.dispose(diffTwoSearchSubscription)
    }

    fun disposeDiffTwoSearch() {
        DisposableUtils.INSTANCE.dispose(diffTwoSearchSubscription)
    }

    /**
     * Differential diagnosis two, with the same three cases as diagnosis one, run against its own
     * result list.
     */
    private fun updateDiffDiagnosisTwoQuery(query: String) {
        cancelDiffTwoSearch()
        if (query.isNotEmpty()) {
            view?.showDiagnosisTwoSearchCross()
            if (query.trim { it <= ' ' }.length >= MINIMUM_SEARCH_QUERY_LENGTH) {
                searchDiffDiagnosisTwo(query)
            } else {
                diffTwoSearchResults.clear()
                view?.hideDiagnosisTwoResults()
            }

        } else {
            view?.hideDiagnosisTwoSearchCross()
            diffTwoSearchResults.clear()
            view?.hideDiagnosisTwoResults()
        }
    }

    fun onDiffDiagnosisTwoQueryChanged(diagnosisQuery: CharSequence) {
        // Trimming here means text like "  ab  " searches for "ab".
        val query = diagnosisQuery.toString().trim { it <= ' ' }
        updateDiffDiagnosisTwoQuery(query)
    }

    fun onLabTestHeadingTextChanged(labTestQuery: CharSequence) {
        // The same entry point as the text-change pipeline, but the text is trimmed first and
        // focus is not checked.
        val query = labTestQuery.toString().trim { it <= ' ' }
        updateLabTestQuery(query)
    }

    /**
     * Drives differential diagnosis one from diagnosisOneSearchChanges().
     */
    fun subscribeDurationText2() {
        view?.diagnosisOneSearchChanges()?.debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
            ?.timeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ onDiffDiagnosisOneTextChanged(it) }, { retryDurationSubscription() })
    }

    /**
     * Rebuilds the diagnosis-one chain after any error, including the 800 ms timeout.
     */
    private fun retryDurationSubscription() {
        subscribeDurationText2()
    }

    private fun onDiffDiagnosisOneTextChanged(diagnosis: TextViewAfterTextChangeEvent) {
        // Only the focused field triggers a search. A null view makes the !! throw.
        if (view?.isDiagnosisOneSearchFocused()!!) {
            updateDiffDiagnosisOneQuery(diagnosis.editable!!.toString())
        }
    }

    private fun searchDiffDiagnosisOne(query: String) {
        view?.showDiagnosisOneProgress()
        // The result is stored in diffOneSearchSubscription so the next query or
        // disposeDiffOneSearch can cancel it.
        diffOneSearchSubscription = diagnosisRepository.searchDiagnoses(query)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ diagnoses -> applyDiffOneResults(diagnoses, query) },
                { addDiffDiagnosisOneFromText(query) })
    }

    /**
     * As with the other searches, an empty reply leaves the query itself as the only choice.
     */
    private fun applyDiffOneResults(diagnoses: List<Diagnosis>, query: String) {
        view?.hideDiagnosisOneProgress()
        if (diagnoses.isNotEmpty()) {
            diffOneSearchResults.clear()
            diffOneSearchResults.addAll(diagnoses)
            view?.showDiagnosisOneResults()
        } else {
            diffOneSearchResults.clear()
            val diagnosis = Diagnosis()
            diagnosis.name = query
            diffOneSearchResults.add(diagnosis)
            view?.showDiagnosisOneResults()
        }
    }

    /**
     * On a search error the typed query becomes the only diagnosis-one suggestion.
     */
    private fun addDiffDiagnosisOneFromText(query: String) {
        view?.hideDiagnosisOneProgress()
        diffOneSearchResults.clear()
        val result = Diagnosis()
        result.name = query
        diffOneSearchResults.add(result)
        view?.showDiagnosisOneResults()

    }

    private fun searchDiffDiagnosisTwo(query: String) {
        view?.showDiagnosisTwoProgress()
        // The error handler here is showDiffTwoError, which builds the same query-named fallback
        // as addDiffDiagnosisOneFromText.
        diffTwoSearchSubscription = diagnosisRepository.searchDiagnoses(query)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ diagnoses -> applyDiffTwoResults(diagnoses, query) },
                { throwable -> showDiffTwoError(throwable, query) })
    }

    /**
     * The error is not reported; the typed query is offered as the only suggestion instead.
     */
    private fun showDiffTwoError(throwable: Throwable, query: String) {
        view?.hideDiagnosisTwoProgress()
        diffTwoSearchResults.clear()
        val diagnosis = Diagnosis()
        diagnosis.name = query
        diffTwoSearchResults.add(diagnosis)
        view?.showDiagnosisTwoResults()
    }

    /**
     * Drives differential diagnosis two from diagnosisTwoSearchChanges().
     */
    fun subscribeFollowUpValueText() {
        // Like the other search pipelines, an idle timeout routes to the error handler, which
        // subscribes again.
        view?.diagnosisTwoSearchChanges()
            ?.debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
            ?.timeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ onDiffDiagnosisTwoTextChanged(it) }, { retryFollowUpValueSubscription() })
    }

    private fun retryFollowUpValueSubscription() {
        subscribeFollowUpValueText()
    }

    private fun onDiffDiagnosisTwoTextChanged(label: TextViewAfterTextChangeEvent) {
        // Events from an unfocused field are dropped. The !! throws if the view is gone.
        if (view?.isDiagnosisTwoSearchFocused()!!) {
            updateDiffDiagnosisTwoQuery(label.editable!!.toString())
        }
    }

    /**
     * A non-empty reply replaces the list. An empty reply offers the query alone.
     */
    private fun applyDiffTwoResults(diagnoses: List<Diagnosis>, query: String) {
        view?.hideDiagnosisTwoProgress()
        if (!diagnoses.isNullOrEmpty()) {
            diffTwoSearchResults.clear()
            diffTwoSearchResults.addAll(diagnoses)
            view?.showDiagnosisTwoResults()
        } else {
            diffTwoSearchResults.clear()
            val diagnosis = Diagnosis()
            diagnosis.name = query
            diffTwoSearchResults.add(diagnosis)
            view?.showDiagnosisTwoResults()
        }
    }

    fun addLabTestFromSuggestion(index: Int) {
        // The test starts with the first test time from rxDetail. Nothing is checked for
        // duplicates here, but validateAndSubmit stops when any selected test has isDuplicate set.
        // The test is inserted at index 0, so the newest appears first.
        val labTest = labTestSearchResults[index]
        labTest.testTime = rxDetail!!.testTimeDetails!![0].key
        labTest.displayTestTime = rxDetail!!.testTimeDetails!![0].time
        labTests?.add(0, labTest)
        labTestSearchResults.clear()
        view?.showAddedTest()
        view?.hideLabResults()
        view?.clearLabSearchText()
        view?.clearLabFocus()
        view?.hideLabClearButton()
        view?.hideKeyboard()
    }

    fun selectDiffOneDiagnosis(position: Int) {
        // position must refer to the current suggestions. The same object goes into
        // prescriptionDetail, and then the search field, results and focus are reset.
        diffDiagnosisOne = diffOneSearchResults[position]
        prescriptionDetail.diffDiagnosisOne = diffDiagnosisOne
        diffOneSearchResults.clear()
        view?.clearDiagnosisOneText()
        view?.hideDiagnosisOneResults()
        view?.showSelectedDiagnosisOne(diffDiagnosisOne?.name)
        view?.hideDiagnosisOneClearButton()
        view?.clearDiagnosisOneFocus()
        view?.hideKeyboard()
    }

    fun clearDiffDiagnosisOne() {
        // Both copies are cleared, so neither the preview nor a saved template keeps the old
        // choice.
        diffDiagnosisOne = null
        prescriptionDetail.diffDiagnosisOne = null
        view?.hideSelectedDiagnosisOne()
    }

    fun selectDiffTwoDiagnosis(position: Int) {
        // Mirrors selectDiffOneDiagnosis for the second differential diagnosis.
        diffDiagnosisTwo = diffTwoSearchResults[position]
        prescriptionDetail.diffDiagnosisTwo = diffDiagnosisTwo
        diffTwoSearchResults.clear()
        view?.clearDiagnosisTwoText()
        view?.hideDiagnosisTwoResults()
        view?.showSelectedDiagnosisTwo(diffDiagnosisTwo?.name)
        view?.hideDiagnosisTwoClearButton()
        view?.clearDiagnosisTwoFocus()
        view?.hideKeyboard()
    }

    fun clearDiffDiagnosisTwo() {
        // Resets both the field and prescriptionDetail.diffDiagnosisTwo, and hides the shown name.
        diffDiagnosisTwo = null
        prescriptionDetail.diffDiagnosisTwo = null
        view?.hideSelectedDiagnosisTwo()
    }

    fun subscribeFollowUpUnitSpinner() {
        view?.let {
            // The follow-up unit spinner position comes from followUpUnitSelections().
            followUpUnitSubscription = it.followUpUnitSelections()
                .subscribe(::onFollowUpUnitChangeSuccess, ::onFollowUpUnitChangeFailure)
        }
    }

    /**
     * Any error on the spinner stream starts a fresh subscription, so later selections are still
     * recorded.
     */
    private fun onFollowUpUnitChangeFailure(throwable: Throwable) {
        subscribeFollowUpUnitSpinner()
    }

    fun attachView(view: PrescriptionView2) {
        // The view is stored before anything else, because every subscribe method reaches it
        // through view?. and would otherwise do nothing. The four search lists are passed by
        // reference, so later clear/addAll calls show up in the view. The medicine text
        // subscription is not started here; loadMedicineSection starts it once rxDetail allows
        // medicines.
        this.view = view
        subscribeLabSearchText()
        subscribeFollowUpDays()
        subscribeDurationText2()
        subscribeFollowUpValueText()
        initViewState()
        view.setLabTests(labTestSearchResults)
        view.setProvisionalDiagnoses(provisionalSearchResults)
        view.setDiagnosisOneResults(diffOneSearchResults)
        view.setDiagnosisTwoResults(diffTwoSearchResults)
        subscribeFollowUpUnitSpinner()
        subscribeFollowUpValueSpinner()
        subscribeFollowUpStepper()
        subscribeInstructionsText()
        subscribeForHopiValue()
        updateFollowUpVisibility()
    }

    private fun subscribeForHopiValue() {
        view?.let {
            // HOPI text comes from hopiChanges() with no debounce, so every change is stored
            // trimmed.
            hopiValueSubscription = it.hopiChanges()
                .subscribe(::onHopiTextChangeSuccess, ::onHopiTextChangeFailure)
        }
    }

    /**
     * Restarts the HOPI subscription after an error, so later text is still stored.
     */
    private fun onHopiTextChangeFailure(throwable: Throwable) {
        subscribeForHopiValue()
    }

    private fun onHopiTextChangeSuccess(hopi: TextViewAfterTextChangeEvent) {
        // String.trim() removes Unicode whitespace at both ends. validateAndSubmit later requires
        // this value to be longer than 15 characters.
        prescriptionDetail.hopi = hopi.editable!!.toString().trim()
    }

    private fun subscribeInstructionsText() {
        // Instructions come from doctorInstructionsChanges() and are stored trimmed on every change.
        instructionsSubscription = view?.doctorInstructionsChanges()
            ?.subscribe({ onInstructionsTextChanged(it) }, { retryInstructionsSubscription() })
    }

    /**
     * Restarts the instructions subscription after any error.
     */
    private fun retryInstructionsSubscription() {
        subscribeInstructionsText()
    }

    private fun onInstructionsTextChanged(instructions: TextViewAfterTextChangeEvent) {
        // Every change overwrites prescriptionDetail.instructions, so the stored value is always
        // the latest trimmed text.
        prescriptionDetail.instructions = instructions.editable!!.toString().trim { it <= ' ' }
    }

    fun subscribeFollowUpValueSpinner() {
        view?.let {
            // The follow-up value comes from followUpValueChanges().
            followUpValueSubscription = it.followUpValueChanges()
                .subscribe(::onFollowUpValueChangeSuccess, ::onFollowUpValueChangeFailure)
        }
    }

    /**
     * Restarts the follow-up value subscription after any error.
     */
    private fun onFollowUpValueChangeFailure(throwable: Throwable) {
        subscribeFollowUpValueSpinner()
    }

    fun subscribeFollowUpStepper() {
        view?.let {
            // The first emission is the spinner's initial selection.
            stepperSubscription = it.specialitySelections()
                .skip(1)
                .subscribe({ speciality -> setFollowUpSpeciality(speciality) },
                    { throwable -> retryFollowUpStepperSubscription(throwable) })
        }
    }

    /**
     * Restarts the stepper subscription. The new chain skips its first emission again.
     */
    private fun retryFollowUpStepperSubscription(throwable: Throwable) {
        subscribeFollowUpStepper()
    }

    private fun setFollowUpSpeciality(speciality: Int?) {
        // -1 means no selection and 0 the placeholder. Example: position 3 stores specialities[2].
        if (speciality != null && speciality > 0) {
            val followUpDetails = prescriptionDetail.followUpDetails
            // Position 0 is the "Select Speciality" placeholder.
            followUpDetails.speciality = rxDetail!!.specialities!![speciality - 1]
        }
    }

    /**
     * Unlike the speciality spinner, this spinner has no placeholder: the position indexes
     * rxDetail.medicineDuration directly, and -1 means nothing is selected. For example, position
     * 1 stores medicineDuration[1].key as the unit and its displayValue as both displayingUnit and
     * followUp.
     */
    private fun onFollowUpUnitChangeSuccess(quantityPosition: Int?) {
        if (quantityPosition != null && quantityPosition != -1) {
            val medicineDuration = rxDetail!!.medicineDuration!![quantityPosition]
            prescriptionDetail.followUpDetails.followUpSchedule.unit = medicineDuration.key
            prescriptionDetail.followUpDetails.followUpSchedule.displayingUnit =
                medicineDuration.displayValue
            prescriptionDetail.followUpDetails.followUp = medicineDuration.displayValue
        }
    }

    /**
     * The text is parsed with Integer.valueOf, and empty text stores 0. For example, "7" stores 7
     * and "" stores 0.
     */
    private fun onFollowUpValueChangeSuccess(event: TextViewAfterTextChangeEvent) {
        val value = event.editable!!.toString()
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(value)) {
            prescriptionDetail.followUpDetails.followUpSchedule.value = Integer.valueOf(value)
        } else {
            prescriptionDetail.followUpDetails.followUpSchedule.value = 0
        }
    }

    private fun updateFollowUpVisibility() {
        // isPatientEditable() must be answered by an attached view; with the view null, the !!
        // throws.
        if (view?.isPatientEditable()!!) {
            view?.showEdit()
        } else {
            view?.hideEdit()
        }
    }

    fun subscribeMedicineText() {
        view?.let {
            // Medicine search text comes from medicineSearchChanges(); this is subscribed only from
            // loadMedicineSection when medicines are allowed.
            medicineTextSubscription = it.medicineSearchChanges()
                .debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
                .timeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { search -> onMedicineTextChanged(search) },
                    { throwable -> retryMedicineSubscription(throwable) })
        }
    }

    /**
     * Rebuilds the medicine text chain after any error, including the 800 ms idle timeout.
     */
    private fun retryMedicineSubscription(throwable: Throwable) {
        subscribeMedicineText()
    }

    private fun onMedicineTextChanged(medicineText: TextViewAfterTextChangeEvent) {
        // Unlike the lab and diagnosis fields, medicine text is searched whether or not the field
        // has focus.
        updateMedicineQuery(medicineText.editable!!.toString())
    }

    fun setRepeat(position: Int, index: Int) {
        // position selects a repetition from rxDetail and index selects the medicine. The key is
        // stored for saving and frequency for display.
        val medicineRepitation = rxDetail!!.medicineRepitations!![position]
        medicines!![index].repeat = medicineRepitation.key
        medicines!![index].repeatDisplayValue = medicineRepitation.frequency
    }

    fun setFoodinteract(foodInteraction: FoodInteraction, index: Int) {
        // The key is stored for saving and interaction for display, both taken from the chosen
        // FoodInteraction.
        medicines!![index].foodInteraction = foodInteraction.key
        medicines!![index].foodInteractionDisplayValue = foodInteraction.interaction
    }

    fun setDuration(durationValue: String, position: Int) {
        // Blank input stores DEFAULT_DURATION_VALUE (0), which allMedicinesHaveDuration treats as
        // missing. Otherwise the trimmed text is parsed. For example, " 5 " gives 5.
        val medicineDuration = medicines!![position].duration
        if (CharSequenceUtils.INSTANCE.isNullOrEmpty(durationValue.trim { it <= ' ' })) {
            medicineDuration.value = DEFAULT_DURATION_VALUE
        } else {
            medicineDuration.value = durationValue.trim { it <= ' ' }.toInt()
        }
    }

    fun setDurationD(spinner: Int, position: Int) {
        // spinner indexes rxDetail.medicineDuration, and position indexes the selected medicines.
        val medicineDuration = medicines!![position].duration
        if (medicineDuration != null) {
            val durationDetails = rxDetail!!.medicineDuration!![spinner]
            medicineDuration.unit = durationDetails.key
            medicineDuration.displayingUnit = durationDetails.displayValue
        }
    }

    fun morningTablet(tablet: Int, position: Int) {
        // updateQuantity changes or removes an existing morning entry. When there is none, a new
        // MedicineFrequency with the given count is appended.
        if (!updateQuantity(
                tablet,
                getQuantity(position),
                Time.MORNING
            )
        ) {
            val medicineQuantity = MedicineFrequency()
            medicineQuantity.intakeTime = Time.MORNING
            medicineQuantity.quantity = tablet
            medicines!![position].frequencies.add(medicineQuantity)
        }
    }

    fun removeMedicine(position: Int) {
        // The view removes the same row. Once the list is empty, the selected-medicines block is
        // hidden.
        medicines?.removeAt(position)
        view?.removeMedicine(position)
        if (medicines != null && medicines!!.isEmpty()) {
            view?.hideSelectedMedicines()
        }
    }

    fun afternoonTablet(tablet: Int, position: Int) {
        // Same rule as morningTablet, for the afternoon slot.
        if (!updateQuantity(
                tablet,
                getQuantity(position),
                Time.AFTERNOON
            )
        ) {
            val medicineQuantity = MedicineFrequency()
            medicineQuantity.intakeTime = Time.AFTERNOON
            medicineQuantity.quantity = tablet
            medicines!![position].frequencies.add(medicineQuantity)
        }
    }

    /**
     * Returns the medicine's own frequency list, not a copy, so updateQuantity changes the
     * medicine directly.
     */
    fun getQuantity(position: Int): MutableList<MedicineFrequency> = medicines!![position].frequencies

    fun nightTablet(tablet: Int, position: Int) {
        // Same rule as morningTablet, for the night slot.
        if (!updateQuantity(
                tablet,
                getQuantity(position),
                Time.NIGHT
            )
        ) {
            val medicineQuantity = MedicineFrequency()
            medicineQuantity.intakeTime = Time.NIGHT
            medicineQuantity.quantity = tablet
            medicines!![position].frequencies.add(medicineQuantity)
        }
    }

    fun sosClicked(position: Int) {
        // SOS replaces every timed dose with one entry of quantity 1. resetSosRepeats relies on
        // this when it checks only the first frequency.
        val medicineQuantity = MedicineFrequency()
        medicineQuantity.intakeTime = Time.SOS
        medicineQuantity.quantity = 1
        medicines!![position].frequencies.clear()
        medicines!![position].frequencies.add(medicineQuantity)
    }

    fun clearClicked(position: Int) {
        // Removes every intake time, SOS included, from the medicine at position.
        medicines!![position].frequencies.clear()
    }

    fun setForm(position: Int, index: Int) {
        // position indexes rxDetail.drugForms, and index selects the medicine.
        medicines!![index].form = rxDetail!!.drugForms!![position]
    }

    fun setFormText(form: String, index: Int) {
        // Stores a typed form in place of a spinner choice.
        medicines!![index].form = form
    }

    fun instructionsClicked(instructions: String, position: Int) {
        // Overwrites the medicine's instructions with the given text.
        medicines!![position].instructions = instructions
    }

    // A quantity of 0 removes the entry for that intake time.
    private fun updateQuantity(tablet: Int, list: MutableList<MedicineFrequency>, morning: Time): Boolean {
        // Returning right after list.remove ends the for-each loop at once, so the removal cannot
        // upset the iterator. The entry matched is the one whose intakeTime equals the time passed
        // as morning. The result is true when an entry was found and false otherwise.
        for (medicineQuantity in list) {
            if (medicineQuantity.intakeTime == morning) {
                if (tablet == 0) {
                    list.remove(medicineQuantity)
                } else {
                    medicineQuantity.quantity = tablet
                }
                return true
            }
        }
        return false
    }

    fun labTestDetailsClicked(s: String, index: Int) {
        // After loading, prescriptionDetail.labTests is the same list as labTests, so index refers
        // to the same row shown in the view.
        prescriptionDetail.labTests!![index].instructions = s
    }

    fun removeLabtestClick(position: Int) {
        // The view drops the same row, and when no tests remain the selected-tests block is
        // hidden.
        labTests?.removeAt(position)
        view?.removeTest(position)
        if (labTests != null && labTests.isEmpty()) {
            view?.hideSelectedTests()
        }
    }

    fun setPrescriptionId(id: String) {
        // The id is written into the shared PrescriptionDetail before it is handed back through
        // returnPrescription.
        prescriptionDetail.id = id
        view?.returnPrescription(prescriptionDetail)
    }

    fun validateAndSubmit() {
        val hopiValue = prescriptionDetail.hopi
        val patientDetails = prescriptionDetail.patientDetails
        val name = patientDetails?.name
        view?.clearHopiError()
        val labTests = prescriptionDetail.labTests
        val medicines = prescriptionDetail.medicines
        // A null list counts as not empty. When medicines are not allowed, medicines is null, so
        // isMedicineEmpty is false.
        val isLabEmpty = labTests != null && labTests.isEmpty()
        val isMedicineEmpty = medicines != null && medicines.isEmpty()
        val isProvisionalEmpty = prescriptionDetail.provisionalDiagnosis == null
        // The comparison ignores case, and Regex.matches must match the whole name. For example,
        // "na" and "12345" count as placeholders, while "A1" does not.
        val isPlaceholderName = name != null && (name.equals("Dummy", true) ||
                name.equals("Customer", true) ||
                name.equals("NA", true) ||
                name.equals("N/A", true) ||
                Regex("[0-9]+").matches(name))
        // The checks run in a fixed order, and the first failure shows its message and stops:
        // duplicate tests, nothing prescribed, medicine durations, no tests when medicines are not
        // allowed, missing diagnosis, HOPI length, and the patient name.
        if (!noLabTestDuplicates()) {
            view?.showDuplicateTest()
            return
        }
        if (isLabEmpty && rxDetail!!.isMedicineAllowed && isMedicineEmpty) {
            view?.showPrescribeTestOrMedicines()
            return
        }
        // allMedicinesHaveDuration shows its own message naming the medicine, so this branch only
        // returns.
        if (rxDetail!!.isMedicineAllowed && !allMedicinesHaveDuration()) {
            return
        }
        // When medicines are not allowed, at least one lab test is required.
        if (isLabEmpty && !rxDetail!!.isMedicineAllowed) {
            view?.showPrescribeTest()
            return
        }
        // A provisional diagnosis is demanded only once something is prescribed, and only when
        // isTemplate() is false, the same check that set isEditMode.
        if (!isLabEmpty || (rxDetail!!.isMedicineAllowed && !isMedicineEmpty)) {
            if (!view?.isTemplate()!! && isProvisionalEmpty) {
                view?.showPrescribeDiagnosis()
                return
            }
        }
        if (!view!!.isTemplate()) {
            // The trimmed HOPI must be longer than HOPI_MIN_LENGTH. For example, 15 characters
            // fail and 16 pass. Templates skip this check.
            if (CharSequenceUtils.INSTANCE.isNullOrEmpty(hopiValue) || hopiValue!!.trim().length <= HOPI_MIN_LENGTH) {
                view?.showHopiError()
                return
            }
        }
        // A placeholder-looking name stops submission only at this last step, after all other
        // checks have passed.
        if (isPlaceholderName) {
            view?.showPatientInformationError()
        } else {
            // The date is filled from currentDate() only on the path that goes on to
            // present the prescription.
            prescriptionDetail.date = view?.currentDate()
            presentPrescription()
        }
    }

    private fun noLabTestDuplicates(): Boolean {
        // Relies on isDuplicate being set on each LabTest. The first flagged test ends the check.
        for (labTest in labTests!!) {
            if (labTest.isDuplicate) {
                return false
            }
        }
        return true
    }

    fun allMedicinesHaveDuration(): Boolean {
        // The first medicine whose duration value is 0 is named in the message and ends the check.
        // The !! on name throws if that medicine has no name.
        for (medicine in medicines!!) {
            if (medicine.duration.value == 0) {
                view?.showProvideDuration(medicine.name!!)
                return false
            }
        }
        return true
    }

    private fun presentPrescription() {
        // A template flow asks for the template to be saved. Otherwise the filled
        // PrescriptionDetail is shown as a preview.
        if (isEditMode) {
            view?.showSaveTemplateDialog()
        } else {
            view?.showPrescriptionDetail(prescriptionDetail)
        }
    }

    fun disposeAll() {
        // The view is cleared first, so callbacks still queued on the main thread reach only
        // view?. calls that do nothing.
        view = null
        DisposableUtils.INSTANCE.disposeAll(
            labTextSubscription,
            labSearchSubscription,
            provisionalSearchSubscription,
            diffOneSearchSubscription,
            diffTwoSearchSubscription,
            medicineSearchSubscription,
            medicineTextSubscription,
            followUpUnitSubscription,
            followUpValueSubscription,
            stepperSubscription,
            hopiValueSubscription,
            instructionsSubscription,
            rxDetailSubscription,
            templateSubscription,
            saveTemplateSubscription,
            updateTemplateSubscription
        )
    }

    fun validation() {
        // A collapsed block expands, and phone and address appear only when rxDetail has them. An
        // expanded block collapses. The !! throws without a view.
        if (view?.isDetailsCollapsed()!!) {
            view?.showViewLess()
            if (!rxDetail?.patientDetails?.phoneNumber.isNullOrEmpty()) {
                view?.showPhone()
            }
            if (!rxDetail?.patientDetails?.address.isNullOrEmpty()) {
                view?.showAddress()
            }

        } else {
            view?.collapseDetails()
        }
    }

    fun initViewState() {
        view?.let {
            // isEditMode mirrors isTemplate() at attach time and later chooses the save dialog over
            // showPrescriptionDetail(). The visible path loads the current Rx detail remotely; the
            // other loads it for the conversation id from getConversationId() and also applies patient
            // details.
            isEditMode = it.isTemplate()
            if (isEditMode) {
                it.hidePatientDetails()
                it.hideDiagnoses()
                it.showSaveTemplateButton()
                loadRemoteRxDetail()
            } else {
                it.showPreviewButton()
                loadCachedRxDetail()
            }
        }
    }

    /**
     * Used for templates. The result goes to showRxDetail, which leads on to finishTemplateFlow.
     */
    private fun loadRemoteRxDetail() {
        view?.showProgressBar()
        rxDetailSubscription = rxRepository.observeCurrentRxDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ detail -> showRxDetail(detail) }, { throwable -> showRxDetailError(throwable) })
    }

    /**
     * Used outside templates. The detail is fetched for getConversationId() and goes to
     * applyRxDetail, which also fills in patient details.
     */
    private fun loadCachedRxDetail() {
        view?.let {
            it.showProgressBar()
            val conversationId = it.getConversationId()
            rxDetailSubscription = rxRepository.observeRxDetail(conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ detail -> applyRxDetail(detail) }, { throwable -> showPrescriptionError(throwable) })
        }
    }

    /**
     * The progress bar stays up because a template may still be loading. finishTemplateFlow,
     * applyTemplateToView or showTemplateError hides it. loadMedicineSection must run before
     * prescriptionDetail.medicines is assigned, because it creates the medicines list; assigned
     * earlier, the field would hold null.
     */
    private fun showRxDetail(rxDetail: RxDetail) {
        this.rxDetail = rxDetail
        view?.showProgressBar()
        showSpecialities(rxDetail.specialities)
        loadMedicineSection(rxDetail)
        showNotificationMessage(rxDetail)
        setLabTestTimes(rxDetail.testTimeDetails!!)
        prescriptionDetail.doctorDetails = rxDetail.doctorDetails
        prescriptionDetail.medicines = medicines
        prescriptionDetail.labTests = labTests
        prescriptionDetail.provisionalDiagnosis = provisionalDiagnosis
        prescriptionDetail.diffDiagnosisOne = diffDiagnosisOne
        prescriptionDetail.diffDiagnosisTwo = diffDiagnosisTwo
        prescriptionDetail.disclaimer = rxDetail.disclaimer
        view?.showForm()
        populateDurations()
        finishTemplateFlow()
    }

    /**
     * Entry 0 is the DEFAULT_QUERY placeholder, so spinner position p stands for specialities[p -
     * 1]. For example, 2 specialities make an array of 3. A null or empty list leaves the spinner
     * untouched.
     */
    private fun showSpecialities(specialities: List<Speciality>?) {
        if (!specialities.isNullOrEmpty()) {
            val specialityIntro = arrayOfNulls<String>(specialities.size + 1)
            specialityIntro[0] = DEFAULT_QUERY
            specialities.forEachIndexed { position, speciality ->
                specialityIntro[position + 1] = speciality.name!!
            }
            view?.setSpecialities(specialityIntro)
        }
    }

    /**
     * Medicine search and the medicine lists exist only when medicines are allowed. Otherwise the
     * section is hidden and medicines stays null.
     */
    private fun loadMedicineSection(rxDetail: RxDetail) {
        if (rxDetail.isMedicineAllowed) {
            subscribeMedicineText()
            populateMedicines(rxDetail)
        } else {
            view?.hideMedicineSection()
        }
    }

    /**
     * Fresh lists are created on every call and passed to the view by reference. Each rxDetail
     * option list is dereferenced with !!, so each must be present.
     */
    private fun populateMedicines(rxDetail: RxDetail) {
        medicineSearchResults = ArrayList(10)
        medicines = ArrayList(10)
        view?.bindMedicineEditorFocus()
        view?.setMedicines(medicineSearchResults!!)
        view?.displaySelectedMedicines(
            medicines!!,
            rxDetail.medicineRepitations!!,
            rxDetail.drugForms!!,
            rxDetail.foodInteraction!!,
            rxDetail.medicineDuration!!
        )
    }

    /**
     * The notification is shown only when the message is non-empty; otherwise it is hidden.
     */
    private fun showNotificationMessage(rxDetail: RxDetail) {
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(rxDetail.medicineNotificationMessage)) {
            view?.showMedicineNotification(rxDetail.medicineNotificationMessage!!)
        } else {
            view?.hideMedicineNotification()
        }
    }

    /**
     * The labels follow testTimeDetails order, so a spinner index equals the index used by
     * setLabTestTimeByIndex.
     */
    private fun setLabTestTimes(testTimeDetails: List<TimeDetails>) {
        val versions = ArrayList<String>(testTimeDetails.size)
        testTimeDetails.forEach { versions.add(it.time!!) }
        view?.displaySelectedTests(labTests!!, versions)
    }

    /**
     * A new template has nothing to load, so the title is set and progress ends here. Otherwise
     * the template is fetched by templateId().
     */
    private fun finishTemplateFlow() {
        view?.let {
            if (it.isNewTemplate()) {
                it.showNewTemplateTitle()
                it.hideProgressBar()
            } else {
                loadTemplateById()
            }
        }
    }

    /**
     * The result goes to applyTemplateToView, and a failure hides progress and shows the error.
     */
    private fun loadTemplateById() {
        view?.let {
            val templateId = it.templateId()
            val templateByID = rxRepository.observeTemplateById(templateId)
            templateSubscription = templateByID.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ erxTemplate -> applyTemplateToView(erxTemplate) },
                    { throwable -> showTemplateError(throwable) })
        }
    }

    /**
     * Does the same as applyTemplate, and also sets the template title when there is one.
     */
    private fun applyTemplateToView(erxTemplate: ErxTemplate) {
        val template = erxTemplate.template
        template?.templateName?.let { view?.setTemplateTitle(it) }
        applyLabTestsFromTemplate(erxTemplate)
        applyProvisionalFromTemplate(erxTemplate)
        applyDiffOneFromTemplate(erxTemplate)
        applyDiffTwoFromTemplate(erxTemplate)
        applyMedicinesFromTemplate(erxTemplate)
        applyInstructionsFromTemplate(erxTemplate)
        applyFollowUpFromTemplate(erxTemplate)
        view?.hideProgressBar()
    }

    /**
     * A missing diagnosis in the template leaves the current one in place.
     */
    private fun applyDiffOneFromTemplate(erxTemplate: ErxTemplate) {
        val diagnosisOne = erxTemplate.diffDiagnosisOne
        if (diagnosisOne != null) {
            diffDiagnosisOne = diagnosisOne
            prescriptionDetail.diffDiagnosisOne = diagnosisOne
            view?.showDiagnosisOne(diagnosisOne.name)
        }
    }

    /**
     * Sets both the field and prescriptionDetail, so validateAndSubmit sees the template's
     * diagnosis.
     */
    private fun applyProvisionalFromTemplate(erxTemplate: ErxTemplate) {
        val provisionalDiagnosis = erxTemplate.provisionalDiagnosis
        if (provisionalDiagnosis != null) {
            this.provisionalDiagnosis = provisionalDiagnosis
            prescriptionDetail.provisionalDiagnosis = provisionalDiagnosis
            view?.showProvisionalDiagnosis(provisionalDiagnosis.name)
        }
    }

    /**
     * Appends to the existing selection instead of replacing it. The view refreshes from the
     * shared list.
     */
    private fun applyLabTestsFromTemplate(erxTemplate: ErxTemplate) {
        val labTests = erxTemplate.labTests
        if (!labTests.isNullOrEmpty()) {
            this.labTests?.addAll(labTests)
            view?.refreshSelectedTests()
        }
    }

    /**
     * Fetches the template saved for getConversationId(), and the result goes to applyTemplate.
     */
    private fun loadDraftTemplate() {
        view?.let {
            val templatesByConversation =
                rxRepository.observeTemplateByConversation(it.getConversationId())
            templateSubscription = templatesByConversation.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ erxTemplate -> applyTemplate(erxTemplate) },
                    { throwable -> showTemplateError(throwable) })
        }
    }

    /**
     * Fills every section from the template and then hides the progress bar. No title is set here.
     */
    private fun applyTemplate(erxTemplate: ErxTemplate) {
        applyLabTestsFromTemplate(erxTemplate)
        applyProvisionalFromTemplate(erxTemplate)
        applyDiffOneFromTemplate(erxTemplate)
        applyDiffTwoFromTemplate(erxTemplate)
        applyMedicinesFromTemplate(erxTemplate)
        applyInstructionsFromTemplate(erxTemplate)
        applyFollowUpFromTemplate(erxTemplate)
        view?.hideProgressBar()
    }

    /**
     * Only a present diagnosis overwrites the field and prescriptionDetail.
     */
    private fun applyDiffTwoFromTemplate(erxTemplate: ErxTemplate) {
        val diagnosisTwo = erxTemplate.diffDiagnosisTwo
        if (diagnosisTwo != null) {
            diffDiagnosisTwo = diagnosisTwo
            prescriptionDetail.diffDiagnosisTwo = diagnosisTwo
            view?.showDiagnosisTwo(diagnosisTwo.name)
        }
    }

    /**
     * The follow-up units follow medicineDuration order with no placeholder, so a spinner position
     * equals the index read in onFollowUpUnitChangeSuccess.
     */
    private fun populateDurations() {
        val tags = ArrayList<String>(rxDetail!!.medicineDuration!!.size)
        rxDetail!!.medicineDuration!!.forEach {
            tags.add(it.displayValue!!)
        }
        view?.setFollowUpUnits(tags)
    }

    /**
     * Without follow-up details in the template, the speciality and follow-up spinners keep their
     * state.
     */
    private fun applyFollowUpFromTemplate(erxTemplate: ErxTemplate) {
        val followUpDetails = erxTemplate.followUpDetails
        if (followUpDetails != null) {
            selectFollowUpSpeciality(followUpDetails)
            applyFollowUpFromDetails(followUpDetails)
        }
    }

    /**
     * Names are compared ignoring case. Each match sets the spinner to position + 1 to step past
     * the placeholder, so specialities[0] becomes position 1.
     */
    private fun selectFollowUpSpeciality(followUpDetails: FollowUpDetails) {
        if (followUpDetails.speciality != null) {
            rxDetail!!.specialities!!.forEachIndexed { position, speciality ->
                if (speciality.name!!.equals(
                        followUpDetails.speciality?.name!!, true
                    )
                ) {
                    view?.setSpeciality(position + 1)
                }
            }
        }
    }

    /**
     * The stored unit key is matched, ignoring case, against each medicineDuration key, and a
     * match selects that index directly.
     */
    private fun applyFollowUpFromDetails(followUpDetails: FollowUpDetails) {
        view?.setFollowUpValue(followUpDetails.followUpSchedule.value)
        val medicineDurations = rxDetail?.medicineDuration!!
        medicineDurations.forEachIndexed { position, _ ->
            if (medicineDurations[position].key!!.equals(
                    followUpDetails.followUpSchedule.unit!!,
                    true
                )
            ) {
                view?.setFollowUpUnit(position)
            }
        }
    }

    /**
     * Instructions are trimmed before they reach the view. Empty or null instructions leave the
     * field as it is.
     */
    private fun applyInstructionsFromTemplate(erxTemplate: ErxTemplate) {
        val instructions = erxTemplate.instructions
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(instructions)) {
            view?.setDoctorInstructions(instructions!!.trim { it <= ' ' }.toString())
        }
    }

    /**
     * Template medicines are appended expanded, and only when medicines are allowed, since
     * medicines is null otherwise. erxTemplate.medicines must be non-null.
     */
    private fun applyMedicinesFromTemplate(erxTemplate: ErxTemplate) {
        if (rxDetail!!.isMedicineAllowed) {
            erxTemplate.medicines!!.forEach {
                it.isExpanded = true
                medicines!!.add(it)
            }
            view?.refreshSelectedMedicines()
        }
    }

    /**
     * Ends the progress bar before reporting, so the screen does not stay busy after a failed
     * template load.
     */
    private fun showTemplateError(throwable: Throwable) {
        view?.hideProgressBar()
        view?.showError(throwable)
    }

    /**
     * Both flags false loads nothing. hasErxPrescription() true loads the draft for the
     * conversation, whatever isErxWithTemplate() says. isErxWithTemplate() true alone loads the
     * template by id.
     */
    private fun loadTemplate() {
        val isEditable = view?.isErxWithTemplate() ?: false
        val isLoading = view?.hasErxPrescription() ?: false
        if (isEditable && !isLoading) {
            loadTemplateById()
        } else if (isLoading) {
            loadDraftTemplate()
        }
    }

    /**
     * Ends progress and shows the failure of loading the current RxDetail.
     */
    private fun showRxDetailError(throwable: Throwable) {
        view?.hideProgressBar()
        view?.showError(throwable)
    }

    /**
     * Ends progress and shows the failure of loading the RxDetail for the conversation.
     */
    private fun showPrescriptionError(throwable: Throwable) {
        view?.hideProgressBar()
        view?.showError(throwable)
    }

    /**
     * The progress bar is hidden at once because a template load started by loadTemplate is not
     * required. Otherwise the steps match showRxDetail, with patient details added, and
     * loadMedicineSection must again come before prescriptionDetail.medicines is set.
     */
    private fun applyRxDetail(rxDetail: RxDetail) {
        this.rxDetail = rxDetail
        view?.hideProgressBar()
        showSpecialities(rxDetail.specialities)
        loadMedicineSection(rxDetail)
        showNotificationMessage(rxDetail)
        applyPatientDetails(rxDetail.patientDetails)
        setLabTestTimes(rxDetail.testTimeDetails!!)
        prescriptionDetail.doctorDetails = rxDetail.doctorDetails
        prescriptionDetail.medicines = medicines
        prescriptionDetail.labTests = labTests
        prescriptionDetail.provisionalDiagnosis = provisionalDiagnosis
        prescriptionDetail.diffDiagnosisOne = diffDiagnosisOne
        prescriptionDetail.diffDiagnosisTwo = diffDiagnosisTwo
        prescriptionDetail.disclaimer = rxDetail.disclaimer
        view?.showForm()
        populateDurations()
        loadTemplate()
    }

    /**
     * Without patient details nothing is shown and prescriptionDetail.patientDetails is left
     * unset.
     */
    private fun applyPatientDetails(patientDetails: PatientDetails?) {
        if (patientDetails != null) {
            setPatientName(patientDetails.name)
            showAgeGender(patientDetails.age, patientDetails.gender)
            setAddressField(patientDetails.address)
            setPhoneField(patientDetails.phoneNumber)
            updateContactButtons(patientDetails.address, patientDetails.phoneNumber)
            prescriptionDetail.patientDetails = patientDetails
        }
    }

    /**
     * Empty names are skipped. The name goes to the view both as text and to
     * highlightPlaceholderName.
     */
    private fun setPatientName(name: String?) {
        if (!name.isNullOrEmpty()) {
            view?.setName(name!!)
            view?.highlightPlaceholderName(name)
        }
    }

    /**
     * An age of 0 is treated as unknown. Examples: age 34 with a gender gives "34 yrs, " followed
     * by gender.value; age 0 gives gender.value alone; age 0 with no gender gives an empty string.
     */
    private fun showAgeGender(age: Int, gender: Gender?) {
        val stringBuilder = StringBuilder(8)
        if (age != 0) {
            stringBuilder.append(age).append(" ").append(AGE_UNIT_SUFFIX)
            if (gender != null) {
                stringBuilder.append(",").append(" ").append(gender.value)
            }
        } else {
            if (gender != null) {
                stringBuilder.append(gender.value)
            }
        }
        view?.setAgeGender(stringBuilder.toString())
    }

    /**
     * Empty or null hides the address row; otherwise it is filled in.
     */
    private fun setAddressField(address: String?) {
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(address)) {
            view?.setAddress(address!!)
        } else {
            view?.hideAddress()
        }
    }

    /**
     * Empty or null hides the phone row; otherwise it is filled in.
     */
    private fun setPhoneField(phoneNumber: String?) {
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(phoneNumber)) {
            view?.setPhone(phoneNumber!!)
        } else {
            view?.hidePhone()
        }
    }

    /**
     * The view-more/less toggle appears only when there is an address or a phone number to reveal.
     */
    private fun updateContactButtons(address: String?, phoneNumber: String?) {
        if (CharSequenceUtils.INSTANCE.isNullOrEmpty(address) && CharSequenceUtils.INSTANCE.isNullOrEmpty(phoneNumber)) {
            view?.hideViewMoreLess()
        } else {
            view?.showViewMoreLess()
        }
    }

    fun updatePatientDetails(patientUpdatedInfo: com.daltetix.consultation.entities.PatientDetails) {
        // The name and the age/gender line are refreshed on screen. The address and phone rows are
        // left as they were.
        setPatientName(patientUpdatedInfo.name)
        val age = patientUpdatedInfo.age
        if (age != null) {
            showAgeGender(age, patientUpdatedInfo.gender)
        }
        // Built from scratch, so address and phone number from the earlier PatientDetails are not
        // carried into prescriptionDetail. A missing age leaves patientDetails.age at its
        // default.
        val patientDetails = PatientDetails()
        patientDetails.name = patientUpdatedInfo.name
        if (age != null) patientDetails.age = age
        patientDetails.gender = patientUpdatedInfo.gender
        prescriptionDetail.patientDetails = patientDetails
    }

    private fun saveTemplate(template: Template) {
        view?.let {
            // The template keeps the id from templateId() and is sent with replace = true, so
            // updateTemplateAsync overwrites the stored template.
            template.id = it.templateId()
            val erxTemplate = buildErxTemplate(template, true)
            saveTemplateSubscription = rxRepository.updateTemplateAsync(erxTemplate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hideProgress() }, { throwable -> reportSaveError(throwable) })
        }
    }

    /**
     * The ErxTemplate holds the same lists and objects as prescriptionDetail, not copies.
     * resetSosRepeats changes the live medicines before they are attached. The !! requires
     * medicines to have been created.
     */
    private fun buildErxTemplate(template: Template, replace: Boolean): ErxTemplate {
        val erxTemplate = ErxTemplate()
        erxTemplate.followUpDetails = prescriptionDetail.followUpDetails
        erxTemplate.instructions = prescriptionDetail.instructions
        erxTemplate.labTests = prescriptionDetail.labTests
        erxTemplate.provisionalDiagnosis = prescriptionDetail.provisionalDiagnosis
        erxTemplate.diffDiagnosisOne = prescriptionDetail.diffDiagnosisOne
        erxTemplate.diffDiagnosisTwo = prescriptionDetail.diffDiagnosisTwo
        resetSosRepeats(prescriptionDetail.medicines!!)
        erxTemplate.medicines = prescriptionDetail.medicines
        // true when updating the template with the id from templateId(), false when creating a new
        // one; see saveTemplateOrUpdate.
        erxTemplate.isReplace = replace
        erxTemplate.template = template
        return erxTemplate
    }

    // Medicines taken as SOS are saved with a daily repeat.
    private fun resetSosRepeats(erxTemplateMedicines: List<Medicine>) {
        // The list passed in is prescriptionDetail.medicines itself, so get(index) is the same
        // medicine being checked. Only the first frequency is examined, which matches sosClicked
        // leaving SOS as the only entry.
        erxTemplateMedicines.forEachIndexed { index, medicine ->
            if (medicine.frequencies.size > 0 && medicine.frequencies[0].intakeTime == Time.SOS) {
                prescriptionDetail.medicines?.get(index)?.repeat = "daily"
            }
        }
    }

    private fun submitTemplate(template: Template) {
        val erxTemplate = buildErxTemplate(template, false)
        // A new template is sent with replace = false through saveTemplateAsync. Success and
        // failure are handled the same way as in saveTemplate.
        updateTemplateSubscription = rxRepository.saveTemplateAsync(erxTemplate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hideProgress() }, { throwable -> reportSaveError(throwable) })
    }

    private fun hideProgress() {
        // A successful save ends with the view's onCancel(), the same call saveClicked makes for
        // an empty prescription.
        view?.onCancel()
    }

    private fun reportSaveError(throwable: Throwable) {
        // A save failure is shown, and the view stays open for another attempt.
        view?.showError(throwable)
    }

    fun saveTemplateOrUpdate(template: Template) {
        // A new template is created (replace = false), an existing one updated under its id
        // (replace = true); the same check in finishTemplateFlow skips loading a template.
        if (view!!.isNewTemplate()) {
            submitTemplate(template)
        } else {
            saveTemplate(template)
        }
    }

    /**
     * Timing values are in milliseconds: a 100 ms debounce and an 800 ms idle timeout on the text
     * pipelines. Queries need at least 2 trimmed characters, and HOPI needs more than 15.
     */
    companion object {

        private val TIMEOUT_TIME = 800L
        private val DEBOUNCE_TIME: Long = 100
        private val MINIMUM_SEARCH_QUERY_LENGTH = 2
        private val AGE_UNIT_SUFFIX = "yrs"
        private val DEFAULT_QUERY = "Select Speciality"
        private val HOPI_MIN_LENGTH = 15
        private val DEFAULT_DURATION_VALUE = 0
    }
}
