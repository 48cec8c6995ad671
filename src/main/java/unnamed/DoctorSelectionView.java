package unnamed;

import com.daltetix.consultation.doctor.Doctor;
import com.daltetix.consultation.doctor.specialities.Speciality;

import java.util.List;

/**
 * View contract for choosing a doctor. showDoctors takes Speciality items, not Doctor items.
 */
public interface DoctorSelectionView {
    public void onBind();

    public void showSpecialities();

    public void hideSpecialities();

    /**
     * The search query is passed along with the list it belongs to.
     */
    public void showSpecialityList(List<Speciality> specialities, String searchQuery);

    public void onSearch();

    public void showDoctorDetail(Doctor.DoctorDetail doctorDetail);

    public void onLoadStart();

    public void onLoadEnd();

    public void onSelectionCleared();

    public void showDoctors(List<Speciality> specialities);

    public void onRefreshDone();

    public void showEmpty();

    public void hideEmpty();

    public void onDetach();

    public void onAttach();
}
