/*
 * Declares what a prescription screen offers its presenter: loading state, a prescription list,
 * errors and messages by integer code, back and retry, the patient id, and an empty check.
 */
package unnamed;

import com.daltetix.consultation.rx.pastrx.Prescription;

import java.util.List;

/**
 * Callback for prescription view
 */

public interface PrescriptionView {
  void showLoading();

  void hideLoading();

  void showPrescriptions(List<Prescription> prescriptions);

  void showError(int code);

  void showMessage(int code);

  void onBack();

  void onRetry();

  String getPatientId();

  void showFailure(Throwable throwable);

  boolean isEmpty();
}
