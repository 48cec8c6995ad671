package unnamed;

import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.RxDuration;
import com.daltetix.consultation.rx.diagnosis.Diagnosis;
import com.daltetix.consultation.rx.labs.LabTest;
import com.daltetix.consultation.rx.medicine.FoodInteraction;
import com.daltetix.consultation.rx.medicine.Medicine;
import com.daltetix.consultation.rx.medicine.MedicineRepitation;

import java.util.List;

/**
 * Contract between the prescription screen and the code driving it; every method is a UI command
 * or a query on screen state.
 */
public interface PrescriptionView2 {
    void clearSelection();

    void closeScreen();

    void hideProgress();

    boolean isDiagnosisEmpty();

    boolean isEditable();

    void navigateTo(String route);

    void openCamera();

    void resetForm();

    void scrollToTop();

    void setDiagnoses(List<Diagnosis> diagnoses);

    void setImages(String[] images);

    void setLabTests(List<LabTest> labTests);

    void setMedicines(List<Medicine> medicines);

    void showConfirmDialog();

    void showDatePicker();

    void showDiagnosisName(String name);

    void showErrorToast(String message);

    void showLoading();

    void showMessage(String message);

    void showNoteDialog(String note);

    void showPrescriptionDetail(PrescriptionDetail prescriptionDetail);

    void updateSummary();

    void displayPrescription(List<Medicine> medicines, List<MedicineRepitation> repetitions, List<String> instructions, List<FoodInteraction> foodInteractions, List<RxDuration> durations);

    void hideDiagnosis();

    f71<Integer> observeDuration();

    f71<ApiResult> observeLabTests();

    f71<ApiResult> observeMedicines();

    f71<ApiResult> observeSummary();

    void setDuration(int duration);

    /**
     * Returns a boxed Boolean, so callers must handle null before unboxing.
     */
    Boolean isConfirmed();

    String currentConversationId();

    boolean hasPatientDetails();

    void markSeen();

    boolean isCompleted();

    String getTitle();

    f71<Integer> observePatientCount();

    void finishScreen();

    void setAdvice(String advice);

    void showMedicines();

    void hideMedicines();

    void showLabTests();

    void hideLabTests();

    boolean isMedicineListEmpty();

    void showDiagnosis();

    f71<ApiResult> observeDiagnosis();

    void showAdvice();

    void hideAdvice();

    boolean isLabTestListEmpty();

    void showFollowUp();

    void hideFollowUp();

    void showComplaints();

    void hideComplaints();

    void showSymptoms();

    void hideSymptoms();

    void showVitals();

    void hideVitals();

    void setFollowUpDate(String date);

    void showNotes();

    void hideNotes();

    void showTemplates();

    void scrollToPosition(int position);

    void hideTemplates();

    void showImages();

    void hideImages();

    void showSignature();

    f71<ApiResult> observeAdvice();

    f71<ApiResult> observeFollowUp();

    void setComplaint(String complaint);

    void hideSignature();

    void showPreview();

    void hidePreview();

    void showSummary();

    void hideSummary();

    boolean isFollowUpSet();

    void showAllergies();

    void hideAllergies();

    void showHistory();

    void showError(Throwable error);

    boolean isAdviceEmpty();

    void hideHistory();

    void setPatientName(String name);

    void setPatientAge(String age);

    /**
     * The position is an index into the medicine list as the screen currently shows it.
     */
    void removeMedicineAt(int position);

    void showInstructions();

    void hideInstructions();

    void showEmptyState();

    void hideEmptyState();

    void showErrorState();

    void hideErrorState();

    void hideKeyboard();

    void addDiagnoses(List<Diagnosis> diagnoses);

    void showKeyboard();

    void openGallery();

    void scrollToBottom();

    f71<ApiResult> observeSubmit();

    void setTemplateName(String name);

    void submitPrescription();

    void saveDraft();

    void discardDraft();

    void enableSubmit();

    void disableSubmit();

    boolean isSigned();

    void refreshMedicines();

    void refreshLabTests();

    void showSuccessToast(String message);

    void setSymptoms(String symptoms);

    void refreshDiagnoses();

    void clearMedicines();

    void clearLabTests();

    void clearDiagnoses();

    void showDiscardDialog();

    void showTemplateDialog();

    void showSaveTemplateDialog();

    void dismissDialog();

    void showRetry();

    void hideRetry();

    void setInstructions(List<String> instructions);

    void expandAll();

    void showDiagnosisSuggestions(List<Diagnosis> diagnoses);

    void collapseAll();

    f71<ApiResult> observePreview();

    void showAddMedicine();

    void bindPrescriptionDetail(PrescriptionDetail prescriptionDetail);

    void setSearchQuery(String query);

    void setDoctorNote(String note);

    /**
     * The position is an index into the lab test list as the screen currently shows it.
     */
    void removeLabTestAt(int position);

    void showAddLabTest();

    void updateMedicineAt(int position);

    void showAddDiagnosis();

    void showDurationPicker();

    void showRepetitionPicker();

    void showFoodInteractionPicker();

    void showPatientDetails();

    boolean isNetworkAvailable();

    void hidePatientDetails();

    void displayLabTests(List<LabTest> labTests, List<String> notes);

    void showSuccess();

    void showOfflineMessage();

    void showSearch();

    void hideSearch();

    void clearSearch();

    void sendPrescription();

    int getCurrentPosition();

    void showSentState();
}
