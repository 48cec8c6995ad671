package unnamed;

import java.util.List;

/**
 * Callbacks the medicine search screen implements. History and suggestions both arrive as
 * Consultation lists.
 */
public interface MedicineSearchView {
    void clearSearch();

    void hideKeyboard();

    void hideProgress();

    boolean hasResults();

    void onRetry();

    void showError(Throwable th);

    void showHistory(List<Consultation> list);

    void showMessage(String title);

    void showProgress();

    void showSuggestions(List<Consultation> list);
}
