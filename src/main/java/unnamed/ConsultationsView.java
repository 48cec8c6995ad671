/*
 * Calls the presenter makes on the open-consultations screen: progress and error toggles,
 * replacing the whole list versus appending a further page, the empty state, the queries count, a
 * load-more snackbar and its dismissal, and messages and error toasts.
 */
package unnamed;

import com.daltetix.consultation.consultation.consultationsList.QueriesCount;

import java.util.List;

/**
 * The open-consultations list screen (ConsultationsFragment) as ConsultationListPresenter drives it.
 */
public interface ConsultationsView {
    void showProgress();

    void hideProgress();

    void showErrorState(Throwable t);

    void hideError();

    void showConsultations(List<Consultation> consultations);

    void appendConsultations(List<Consultation> consultations);

    void updateQueriesCount(QueriesCount queriesCount);

    void showEmptyState();

    void showMessage(String message);

    void showLoadMoreSnackbar();

    void dismissSnackbar();

    void showErrorToast(Throwable t);
}
