package unnamed;

import com.daltetix.consultation.novo.InitModel;

import java.util.Map;

/**
 * View contract for doctor details, with loading, error and empty states.
 */
public interface DoctorInfoView {
  void logEvent(String eventName, Map<String, String> eventParams);

  void showLoading();

  void hideProgress();

  void navigateToHome();

  void onRetry();

  void showError(Throwable error);

  void showDoctorInfo(InitModel.DoctorInfo doctorInfo);

  void showEmptyState();

  void hideEmptyState();
}
