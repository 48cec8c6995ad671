/*
 * Presents a patient's past prescriptions to an attached PrescriptionView, one page at a time.
 * attachView stores the view, shows the list gathered so far and calls loadPrescriptions. That
 * method fetches the next page of ten on an io thread and handles the result on the main thread. A
 * successful page is appended to the shared prescriptions list and sets hasMore; a failure rolls
 * back the page counter. The hasMore and loading flags stop pointless or overlapping requests, and
 * onDestroy disposes the latest subscription.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.rx.pastrx.Prescription;
import com.daltetix.consultation.rx.pastrx.Prescriptions;

import java.util.ArrayList;
import java.util.List;

public final class PastPrescriptionPresenter {

    /**
     * This is null until attachView runs, and loadPrescriptions calls view.isEmpty() before any
     * null check, so a view must be attached first.
     */
    public PrescriptionView view;
    /**
     * Holds the most recent request so onDestroy can dispose it; the loading flag stops a second
     * request from replacing one still running.
     */
    public Disposable subscription;
    /**
     * Starts true so the first load goes ahead, and each successful response then sets it from its
     * has_more flag.
     */
    public boolean hasMore = true;

    public final PrescriptionRepository repository =
            (PrescriptionRepository) (new PrescriptionRepository2());
    /**
     * Gathers every page received, in arrival order, and onItemClick indexes into it by position.
     */
    public final List<Prescription> prescriptions = new ArrayList<>(10);
    public static final int PAGE_SIZE = 10;
    public boolean loading;
    /**
     * Holds the last page number requested; it is 0 before any load, so the first request asks for
     * page 1.
     */
    public int page;

    /**
     * These static bridges are called from the anonymous Rx callbacks below.
     */
    public static final void handleError(PastPrescriptionPresenter presenter, Throwable error) {
        presenter.showError(error);
    }

    public static final void handleSuccess(PastPrescriptionPresenter presenter, Prescriptions prescriptions) {
        presenter.showPrescriptions(prescriptions);
    }

    public static final void setLoading(PastPrescriptionPresenter presenter, boolean loading) {
        presenter.loading = loading;
    }

    public void onDestroy() {
        PastPrescriptionPresenter presenter = this;
        // Passes the latest subscription to DisposableUtils; that subscription is null when no
        // load has started yet.
        DisposableUtils.INSTANCE.dispose(presenter.subscription);
    }

    public final void loadPrescriptions() {
        PastPrescriptionPresenter presenter = this;
        // The guards skip the call in this order: no more pages, a request already in flight, or
        // view.isEmpty() returning false.
        if (!presenter.hasMore) {
            return;
        }
        if (presenter.loading) {
            return;
        }

        if (!presenter.view.isEmpty()) {
            return;
        }

        // Set before subscribing, so a second call that arrives before the response returns at
        // once.
        presenter.loading = true;

        // onRetry is sent to the view before the request, and each result handler sends onBack
        // before anything else.
        presenter.view.onRetry();
        PrescriptionRepository repo = presenter.repository;
        // Example: after two successful pages, page is 2, so this call makes it 3 and requests
        // page 3 with size 10.
        int pageSize = PastPrescriptionPresenter.PAGE_SIZE;
        // The page number is used up before the request; a failed request gives it back, so the
        // next call asks for the same page again.
        int nextPage = ++presenter.page;
        PrescriptionView currentView = presenter.view;
        if (currentView == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            presenter.subscription = repo.getPrescriptions(pageSize, nextPage, currentView.getPatientId())
                    .subscribeOn(Schedulers.io())
                    .doFinally(new Action() {
                        @Override
                        public final void run() {
                            PastPrescriptionPresenter.setLoading(PastPrescriptionPresenter.this, false);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Prescriptions>() {
                @Override
                public final void accept(Prescriptions prescriptions) {
                    PastPrescriptionPresenter.handleSuccess(PastPrescriptionPresenter.this, prescriptions);
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    PastPrescriptionPresenter presenter = PastPrescriptionPresenter.this;
                    Intrinsics.checkNotNullExpressionValue(error, "it");
                    presenter.page--;
                    PastPrescriptionPresenter.handleError(presenter, error);
                }
            });
        }
    }

    public final boolean hasView() {
        return this.view != null;
    }

    public final void showError(Throwable error) {
        PastPrescriptionPresenter presenter = this;
        // Nothing happens when view is null.
        if (!presenter.hasView()) {
            return;
        }

        // onBack comes before showFailure, matching the order on the success path.
        presenter.view.onBack();

        PrescriptionView currentView = presenter.view;
        if (currentView == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        currentView.showFailure(error);
    }

    public final void showPrescriptions(Prescriptions success) {
        PastPrescriptionPresenter presenter = this;

        if (!presenter.hasView()) {
            return;
        }
        presenter.view.onBack();

        if (success != null) {
            // hasMore is updated even for an empty page, so a final page with has_more false stops
            // further loads.
            presenter.hasMore = success.isHas_more();

            // When the response has a null erxes list, this branch throws NullPointerException
            // below.
            List<Prescription> prescriptionList = success.getErxes();

            if (prescriptionList != null) {
                PrescriptionView currentView;
                if (!prescriptionList.isEmpty()) {
                    // index is the size of the new page, not the new total; for example, appending
                    // 10 items to 20 already held gives 10.
                    int index = prescriptionList.size();
                    presenter.prescriptions.addAll(prescriptionList);

                    currentView = presenter.view;
                    if (currentView == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // The view receives the count of items just added.
                    currentView.showError(index);

                    currentView = presenter.view;
                    if (currentView == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    currentView.hideLoading();
                } else {
                    currentView = presenter.view;
                    if (currentView == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // An empty page calls showLoading instead and appends nothing.
                    currentView.showLoading();
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }

        }
    }

    public void onItemClick(int position) {
        // position must lie within the gathered list, or get throws IndexOutOfBoundsException.
        view.showMessage(this.prescriptions.get(position).getId());
    }

    public void loadMore() {
        // Runs the same guards as loadPrescriptions, so it does nothing while a request is running
        // or after the last page.
        loadPrescriptions();
    }

    public void attachView(PrescriptionView view) {
        Intrinsics.checkNotNullParameter(view, "view");

        this.view = view;
        // The view first gets the presenter's own list, so a reattached view shows the pages
        // already held before any new request.
        this.view.showPrescriptions(this.prescriptions);
        loadPrescriptions();
    }

}
