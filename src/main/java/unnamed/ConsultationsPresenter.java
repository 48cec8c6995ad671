/*
 * The two attach variants choose where the list comes from: a filter or a consultation type.
 * refresh, loadNextPage and detach act on whichever list was attached.
 */
package unnamed;

import com.daltetix.consultation.consultation.ConsultationType;
import com.daltetix.consultation.consultation.filter.Filter;

/**
 * Drives a typed or filtered consultation list (ConsultationListFragment).
 */
public interface ConsultationsPresenter {
    void attach(MedicineSearchView view, Filter filter);

    void attachWithType(MedicineSearchView view, ConsultationType consultationType);

    void refresh();

    void loadNextPage();

    void detach();
}
