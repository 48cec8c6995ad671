/*
 * Pages a list of consultations of one type from a repository into an attached view, loading on an
 * IO thread and delivering results on the Android main thread. loadFirstPage restarts at page 1,
 * cancels the pending request and shows full progress, while loadNextPage requests the following
 * page only while hasMore is true and no load-more is running. Both paths share pageNumber,
 * hasMore and one disposable, and pageNumber advances only when a successful response carries at
 * least one consultation. Results reach private callbacks through companion handlers, and those
 * callbacks do nothing once detachView has cleared the view.
 */
package unnamed

import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.consultation.consultationsList.QueriesCount
import com.daltetix.consultation.network.ResponseStatus
import java.util.LinkedList

class ConsultationListPresenter(private var view: ConsultationsView?) {
    private val repository: ConsultationRepository = ConsultationRepository2()

    /**
     * Tracks only load-more requests; loadFirstPage never sets it, so a first-page load does not
     * block loadNextPage.
     */
    private var isLoading = false

    /**
     * Subscription of the most recently started request; loadFirstPage and detachView dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * One-based number of the next page to request, e.g. after a first page with items it becomes
     * 2 and loadNextPage asks for page 2.
     */
    private var pageNumber = 1
    private var hasMore = true

    val hasView: Boolean
        get() = view != null

    fun loadNextPage(restrictedToConsultationType: ConsultationType) {
        // Prevents overlapping load-more requests and stops paging once a response reported no
        // more pages; requires an attached view because of view!!.
        if (hasMore && !isLoading) {
            isLoading = true
            view!!.showLoadMoreSnackbar()
            disposable = repository.loadCategoryPage(restrictedToConsultationType, pageNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer<ConversationResponse> { result -> handleLoadMoreLoaded(this, result) },
                            Consumer<Throwable> { e -> handleLoadMoreError(this, e) }
                    )
        }
    }

    private fun onPageError(ex: Throwable) {
        if (hasView) {
            view!!.hideProgress()
            view!!.showErrorState(ex)
        }
    }

    /**
     * Takes hasMore from the response even when its status is not success; requires
     * result.response to be non-null.
     */
    private fun onPageLoaded(result: ConversationResponse) {
        if (hasView) {
            view!!.hideProgress()
            hasMore = result.hasMore

            val response = result.response!!
            if (response.status == ResponseStatus.success) {
                val consultations: List<Consultation>? = result.consultations
                // A null or empty list leaves pageNumber at 1, zeroes all four counts and shows
                // the empty state instead of a list.
                if (consultations != null && consultations.isNotEmpty()) {
                    pageNumber++
                    view!!.showConsultations(consultations)
                    val queriesCount = QueriesCount()
                    queriesCount.archivedCount = result.archivedCount
                    queriesCount.setBookmarkCount(result.bookmarkCount)
                    queriesCount.setSpamCount(result.spamCount)
                    queriesCount.setTotalCount(result.totalCount)
                    view!!.updateQueriesCount(queriesCount)
                } else {
                    val queriesCount = QueriesCount()
                    queriesCount.archivedCount = 0
                    queriesCount.setTotalCount(0)
                    queriesCount.setSpamCount(0)
                    queriesCount.setBookmarkCount(0)
                    view!!.updateQueriesCount(queriesCount)
                    view!!.showEmptyState()
                }
            } else {
                view!!.showMessage(response.message!!)
            }
        }
    }

    private fun onLoadMoreError(ex: Throwable) {
        if (hasView) {
            // Cleared before the view calls so a later loadNextPage can retry the same pageNumber.
            isLoading = false
            view!!.dismissSnackbar()
            view!!.showErrorToast(ex)
        }
    }

    private fun onLoadMoreLoaded(result: ConversationResponse) {
        if (hasView) {
            isLoading = false
            view!!.dismissSnackbar()
            hasMore = result.hasMore

            val response = result.response!!
            if (response.status == ResponseStatus.success) {
                // Expects consultations to be a non-null LinkedList; the cast fails for anything
                // else.
                val consultations = result.consultations as LinkedList<Consultation>
                // An empty page leaves pageNumber and the list unchanged; whether paging continues
                // depends only on hasMore.
                if (consultations.isNotEmpty()) {
                    pageNumber++
                    view!!.appendConsultations(consultations)
                }
            } else {
                view!!.showMessage(response.message!!)
            }
        }
    }

    fun loadFirstPage(restrictedToConsultationType: ConsultationType) {
        // Without a stored speciality nothing is requested and the view is left as it is.
        if (CharSequenceUtils.INSTANCE.isNullOrEmpty(DoctorPreferences.INSTANCE.speciality)) {
            return
        }
        // Restarts at page 1 and drops any pending request. hasMore keeps its current value.
        DisposableUtils.INSTANCE.dispose(disposable)
        // The load-more subscription was just disposed, so its callback will never reset isLoading
        // or dismiss the snackbar; this does both here.
        if (isLoading) {
            isLoading = false
            view!!.dismissSnackbar()
        }
        pageNumber = 1

        view!!.hideError()
        view!!.showProgress()
        disposable = repository.loadCategoryPage(restrictedToConsultationType, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<ConversationResponse> { result -> handlePageLoaded(this, result) },
                        Consumer<Throwable> { e -> handlePageError(this, e) }
                )
    }

    fun loadOpenConsultations() {
        loadFirstPage(ConsultationType.OPEN)
    }

    /**
     * Refresh and retry both reload open consultations from page 1.
     */
    fun refreshConsultations() {
        loadOpenConsultations()
    }

    fun retryConsultations() {
        loadOpenConsultations()
    }

    fun attachView(view: ConsultationsView) {
        this.view = view
    }

    fun detachView() {
        // Disposing first stops further callbacks; any that still arrive are dropped by the
        // hasView checks.
        DisposableUtils.INSTANCE.dispose(disposable)
        view = null
    }

    /**
     * Static forwarders that the subscriptions call with this presenter; each passes the result or
     * error to the matching private callback.
     */
    companion object {

        private fun handleLoadMoreError(presenter: ConsultationListPresenter, e: Throwable) {
            presenter.onLoadMoreError(e)
        }

        private fun handleLoadMoreLoaded(presenter: ConsultationListPresenter, result: ConversationResponse) {
            presenter.onLoadMoreLoaded(result)
        }

        private fun handlePageError(presenter: ConsultationListPresenter, e: Throwable) {
            presenter.onPageError(e)
        }

        private fun handlePageLoaded(presenter: ConsultationListPresenter, result: ConversationResponse) {
            presenter.onPageLoaded(result)
        }
    }
}
