package unnamed;

import com.daltetix.consultation.novo.InitModel;

import java.util.Map;

/**
 * View contract for the doctor's options page: the options or a loaded page, progress, errors,
 * the doctor's details and the drawer's consultations item.
 */
public interface DoctorInfoView {
  void loadPage(String url, Map<String, String> headers);

  void showOptions();

  void hideProgress();

  void navigateToHome();

  void showProgress();

  void showError(Throwable error);

  void showDoctorInfo(InitModel.DoctorInfo doctorInfo);

  void showConsultationsInDrawer();

  void hideConsultationsInDrawer();
}
