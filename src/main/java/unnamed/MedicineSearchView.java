package unnamed;

import java.util.List;

/**
 * Callbacks of the typed or filtered consultation list (ConsultationListFragment), as
 * ConsultationListPresenter2 drives it.
 */
public interface MedicineSearchView {
    void hideProgressBar();

    void showApplyFilter();

    void dismissSnackbar();

    boolean isFilterUsed();

    void showNoResults();

    void showError(Throwable th);

    void appendConsultations(List<Consultation> list);

    void showMessage(String title);

    void showLoadMoreSnackbar();

    void showConsultations(List<Consultation> list);
}
