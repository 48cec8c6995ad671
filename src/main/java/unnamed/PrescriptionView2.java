/*
 * Declares the prescription screen as commands and queries that the driving code calls, grouped by
 * section: patient card, medicines, lab tests, provisional diagnosis, two differential diagnoses,
 * and validation and exit. The five search sections share one set of calls: set results, show and
 * hide the search cross, hide the clear button, show and hide progress and results, clear text,
 * and clear focus. User input reaches the caller only through the returned Observables and the
 * boolean focus and state queries.
 */
package unnamed;

import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.RxDuration;
import com.daltetix.consultation.rx.diagnosis.Diagnosis;
import com.daltetix.consultation.rx.labs.LabTest;
import com.daltetix.consultation.rx.medicine.FoodInteraction;
import com.daltetix.consultation.rx.medicine.Medicine;
import com.daltetix.consultation.rx.medicine.MedicineRepitation;
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract between the prescription screen (RxFragment) and the code driving it
 * (RxPresenterImpl); every method is a UI command or a query on screen state.
 */
public interface PrescriptionView2 {

    // ---- Mode, arguments and state queries ----

    /** The conversation id the screen was opened for. */
    String getConversationId();

    boolean isTemplate();

    boolean isNewTemplate();

    /**
     * Plain int id, the same type ConversationTemplateSource.loadTemplate takes.
     */
    int templateId();

    boolean isErxWithTemplate();

    boolean hasErxPrescription();

    /**
     * Boxed Boolean, unlike the other queries, so an implementation may return null and callers
     * must not unbox it blindly.
     */
    Boolean isPatientEditable();

    String currentDate();

    /** Whether the lab test search field has focus. */
    boolean isLabSearchFocused();

    /** Whether the differential diagnosis one search field has focus. */
    boolean isDiagnosisOneSearchFocused();

    /**
     * One of five focus queries, one per search field, each returning a primitive boolean.
     */
    boolean isProvisionalSearchFocused();

    boolean isDiagnosisTwoSearchFocused();

    boolean isMedicineSearchFocused();

    /**
     * Paired with collapseDetails in the patient card section.
     */
    boolean isDetailsCollapsed();

    // ---- Text and selection streams ----

    Observable<TextViewAfterTextChangeEvent> hopiChanges();

    Observable<TextViewAfterTextChangeEvent> medicineSearchChanges();

    Observable<TextViewAfterTextChangeEvent> labSearchChanges();

    Observable<TextViewAfterTextChangeEvent> provisionalSearchChanges();

    Observable<TextViewAfterTextChangeEvent> diagnosisOneSearchChanges();

    Observable<TextViewAfterTextChangeEvent> diagnosisTwoSearchChanges();

    Observable<TextViewAfterTextChangeEvent> followUpValueChanges();

    Observable<TextViewAfterTextChangeEvent> doctorInstructionsChanges();

    /**
     * Emits boxed Integer values, as does followUpUnitSelections; setSpeciality and
     * setFollowUpUnit write back int positions.
     */
    Observable<Integer> specialitySelections();

    Observable<Integer> followUpUnitSelections();

    // ---- Loading, mode and form set-up ----

    void showProgressBar();

    void hideProgressBar();

    void showForm();

    void hidePatientDetails();

    void hideDiagnoses();

    void showSaveTemplateButton();

    void showPreviewButton();

    void setTemplateTitle(String templateName);

    void showNewTemplateTitle();

    void showEdit();

    void hideEdit();

    /**
     * Specialities arrive as an array, whereas setFollowUpUnits takes a List.
     */
    void setSpecialities(String[] specialityList);

    void setFollowUpUnits(List<String> medicineDuration);

    void setSpeciality(int position);

    /**
     * Follow-up is split into an int value and a unit position, each with its own setter and
     * change stream.
     */
    void setFollowUpValue(int value);

    void setFollowUpUnit(int position);

    void setDoctorInstructions(String instructions);

    /**
     * Takes the raw Throwable, leaving the choice of message to the implementation.
     */
    void showError(Throwable throwable);

    // ---- Patient card ----

    void setName(String name);

    void highlightPlaceholderName(String name);

    void setAgeGender(String ageGender);

    void setAddress(String address);

    void setPhone(String phoneNumber);

    void hidePhone();

    void hideAddress();

    void showAddress();

    void hideViewMoreLess();

    void showViewMoreLess();

    void showViewLess();

    void showPhone();

    void collapseDetails();

    // ---- Medicines ----

    void bindMedicineEditorFocus();

    void hideMedicineSection();

    void showMedicineNotification(String message);

    void hideMedicineNotification();

    void setMedicines(List<Medicine> medicineSearchResults);

    /**
     * Receives the chosen medicines together with four more lists (frequencies, drug forms, food
     * interactions and durations) in a single call.
     */
    void displaySelectedMedicines(List<Medicine> selectedMedicines, List<MedicineRepitation> medicineFrequency, List<String> drugForms, List<FoodInteraction> foodInteraction, List<RxDuration> medicineDuration);

    void showMedicineSearchCross();

    void hideMedicineSearchCross();

    void hideMedicineClearButton();

    void showMedicineSearchProgress();

    void hideMedicineSearchProgress();

    void showMedicineResults();

    void hideMedicineResults();

    void clearMedicineSearchText();

    void clearMedicineFocus();

    void showDuplicateMedicine();

    void showAddedMedicine();

    /**
     * Identifies the row by adapter position rather than by Medicine; removeTest does the same for
     * tests.
     */
    void removeMedicine(int adapterPosition);

    void hideSelectedMedicines();

    /**
     * Takes no data, unlike displaySelectedMedicines; refreshSelectedTests mirrors it.
     */
    void refreshSelectedMedicines();

    void hideKeyboard();

    void showProvideDuration(String name);

    // ---- Lab tests ----

    void setLabTests(List<LabTest> testSearchResults);

    /**
     * Takes the chosen tests together with a list of time-detail strings.
     */
    void displaySelectedTests(List<LabTest> selectedTests, List<String> testTimeDetails);

    void showLabSearchCross();

    void hideLabSearchCross();

    void hideLabClearButton();

    void showLabSearchProgress();

    void hideLabSearchProgress();

    void showLabResults();

    void hideLabResults();

    void clearLabSearchText();

    void clearLabFocus();

    void showAddedTest();

    void removeTest(int adapterPosition);

    void hideSelectedTests();

    void refreshSelectedTests();

    // ---- Provisional diagnosis ----

    void setProvisionalDiagnoses(List<Diagnosis> diagnosisSearchResults);

    void showProvisionalSearchCross();

    void hideProvisionalSearchCross();

    void hideProvisionalClearButton();

    void showProvisionalProgress();

    void hideProvisionalProgress();

    void showProvisionalResults();

    void hideProvisionalResults();

    void clearProvisionalSearch();

    void clearProvisionalFocus();

    /**
     * Provisional diagnosis has two String setters, this one and showProvisionalDiagnosis; both
     * differential sections repeat the pair with hide counterparts.
     */
    void showSelectedProvisionalDiagnosis(String diagnosisName);

    void showProvisionalDiagnosis(String diagnosisName);

    void hideSelectedProvisionalDiagnosis();

    // ---- Differential diagnosis one ----

    void setDiagnosisOneResults(List<Diagnosis> differentialDiagnosisOneSearchResults);

    void showDiagnosisOneSearchCross();

    void hideDiagnosisOneSearchCross();

    void hideDiagnosisOneClearButton();

    void showDiagnosisOneProgress();

    void hideDiagnosisOneProgress();

    void showDiagnosisOneResults();

    void hideDiagnosisOneResults();

    void clearDiagnosisOneText();

    void clearDiagnosisOneFocus();

    void showSelectedDiagnosisOne(String diagnosisName);

    void showDiagnosisOne(String diagnosisName);

    void hideSelectedDiagnosisOne();

    // ---- Differential diagnosis two ----

    void setDiagnosisTwoResults(List<Diagnosis> differentialDiagnosisTwoSearchResults);

    void showDiagnosisTwoSearchCross();

    void hideDiagnosisTwoSearchCross();

    void hideDiagnosisTwoClearButton();

    void showDiagnosisTwoProgress();

    void hideDiagnosisTwoProgress();

    void showDiagnosisTwoResults();

    void hideDiagnosisTwoResults();

    void clearDiagnosisTwoText();

    void clearDiagnosisTwoFocus();

    void showSelectedDiagnosisTwo(String diagnosisName);

    void showDiagnosisTwo(String diagnosisName);

    void hideSelectedDiagnosisTwo();

    // ---- Validation, preview, templates and leaving ----

    void clearHopiError();

    void showHopiError();

    /**
     * The duplicate warning for tests lives here, while showDuplicateMedicine sits with the
     * medicine calls.
     */
    void showDuplicateTest();

    void showPrescribeTestOrMedicines();

    void showPrescribeTest();

    void showPrescribeDiagnosis();

    void showPatientInformationError();

    /**
     * showPrescriptionDetail and returnPrescription both take a PrescriptionDetail; the choice
     * between them belongs to the caller.
     */
    void showPrescriptionDetail(PrescriptionDetail prescriptionDetail);

    void returnPrescription(PrescriptionDetail prescriptionDetail);

    void showSaveTemplateDialog();

    void showBackConfirmation();

    void finishScreen();

    void onCancel();
}
