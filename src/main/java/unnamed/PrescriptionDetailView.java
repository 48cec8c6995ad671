package unnamed;

import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.labs.LabTest;
import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.List;

/**
 * The prescription detail screen (PrescriptionDetailFragment) as PrescriptionPresenter drives it:
 * a preview with Send, or a sent prescription shown read-only.
 */
public interface PrescriptionDetailView {
    /** The detail handed to the screen, or null when it must be fetched by id. */
    PrescriptionDetail getPrescriptionDetail();

    String getPrescriptionId();

    String getConversationId();

    /** Whether the Send button is to be shown (a preview). */
    boolean isReadOnly();

    boolean isEditable();

    void showSendErx();

    void hideSendErx();

    void showPastErxContainer();

    void showProgress();

    void hideProgress();

    void showError(Throwable throwable);

    void finishWithErxId(int erxId);

    void showHopi(String hopi);

    void hideHopi();

    void showReferenceNumber(String referenceNumber);

    void hideReferenceNumber();

    void showName(String name);

    void showAgeGender(int age, String value);

    void showPhone(String phoneNumber);

    void hidePhone();

    void showAddress(String address);

    void hideAddress();

    void showPrescribedMedicinesCount(int prescribedMedicineCount);

    void showMedicines(List<Medicine> medicines, boolean isEditable);

    void hideMedicines();

    void showLabsCount(int labsCount);

    void showLabTests(List<LabTest> labTests);

    void hideLabs();

    void showDiagnosis(String diagnosis);

    void hideDiagnosis();

    void showDisclaimer(String disclaimer);

    void hideDisclaimer();

    void showDate(String date);

    void showDoctorName(String name);

    void showDoctorDegrees(String degrees);

    void loadSignature(String signature);

    void hideSignature();

    void showFollowUp(int time, String unit);

    void showFollowUpWithSpeciality(String name);

    void showFollowUpDetails(int time, String unit, String name);

    void showAdvice(String instructions);

    void hideAdvice();
}
