package unnamed;

import com.daltetix.consultation.doctor.Doctor;
import com.daltetix.consultation.doctor.specialities.Speciality;

import java.util.List;

/**
 * View contract of the home screen: its toolbar and navigation drawer, the doctor's details and
 * speciality menu in the drawer, and the screens the drawer opens.
 */
public interface DoctorSelectionView {
    public void openErxTemplates();

    public void reloadConsultations();

    public void openChangePassword();

    /**
     * The current speciality id is passed along with the list, so its menu item is shown checked.
     */
    public void showSpecialityList(List<Speciality> specialities, String currentSpecialityId);

    public void showTemplatesTutorial();

    public void showDoctorDetail(Doctor.DoctorDetail doctorDetail);

    public void openConversationTemplates();

    public void setUpToolbar();

    public void reloadDoctor();

    public void showSelectSpecialityDialog(List<Speciality> specialities);

    public void setUpDrawer();

    public void openContactEmail();

    public void openAboutUs();

    public void openDoctorProfile();

    public void clearSessionAndOpenLogin();
}
