/*
 * Drives a paged list of conversation templates for an attached view: loading the first page,
 * appending later pages, and deleting single entries. attach sets the view and starts the
 * first-page load; loadNextPage appends pages while the last response reported more. Loads and
 * deletes run on the io scheduler and deliver their results on the main thread. Results that
 * arrive after detach are ignored because each handler first checks that a view is attached. The
 * loading flag and page counter are shared by both load paths and keep them from overlapping.
 */
package com.daltetix.consultation.rx.template.conversation.listing

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate
import unnamed.ConversationTemplateListener
import unnamed.DisposableUtils
import unnamed.TemplateListView
import unnamed.TemplateSource
import unnamed.TemplateRepository2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

class ConversationTemplateListingPresenterImpl : ConversationTemplateListener {

    private var view: TemplateListView? = null
    /**
     * Replaced by the first non-empty page, grown by later pages and shrunk by deletions; it stays
     * null until a first page with entries arrives.
     */
    private var templates: MutableList<ConversationTemplate>? = null
    /**
     * Copied from the most recent listing; loadNextPage does nothing while it is false.
     */
    private var hasMore = false
    /**
     * Set before a request starts and cleared on success, error, reload or detach, so at most one
     * page request runs at a time.
     */
    private var loading = false
    /**
     * Number of the next page to request; it only advances when a response reports more pages.
     */
    private var page = 1
    private var loadDisposable: Disposable? = null
    private var deletionDisposable: Disposable? = null
    private val repository: TemplateSource = TemplateRepository2()

    /**
     * Resetting loading lets a later attach start a fresh load, since the cancelled request will
     * never clear the flag itself.
     */
    override fun detach() {
        view = null
        DisposableUtils.INSTANCE.disposeAll(deletionDisposable, loadDisposable)
        loading = false
    }

    override fun reload() {
        // A load that is already running is cancelled, so the refresh starts again from the first
        // page.
        loadDisposable?.dispose()
        loading = false
        page = 1
        loadCurrentPage()
    }

    override fun createTemplate() {
        view!!.openNewTemplate()
    }

    /**
     * The entry is read by position when the call is made, but the success handler looks for that
     * same object again, because the list may have been changed or replaced while the delete ran.
     */
    override fun deleteTemplate(position: Int) {
        view!!.showProgress()
        val template = templates!![position]
        deletionDisposable = repository.deleteTemplate(template.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Matches by identity, not equality; if the object is no longer in the list,
                // nothing is removed.
                templates?.indexOfFirst { it === template }?.takeIf { it >= 0 }?.let { removeTemplate(it) }
            }, this::onDeletionFailure)
    }

    private fun onDeletionFailure(error: Throwable) {
        if (isViewAttached) {
            hideLoading()
            view!!.showError(error)
        }
    }

    /**
     * Only the single removed row is reported to the view; removing the last entry also switches
     * to the empty state.
     */
    private fun removeTemplate(index: Int) {
        if (isViewAttached) {
            hideLoading()
            templates!!.removeAt(index)
            view!!.notifyItemRemoved(index)
            if (templates!!.isEmpty()) {
                view!!.showEmptyState()
            }
        }
    }

    override fun editTemplate(template: ConversationTemplate) {
        view!!.onTemplateSelected(template)
    }

    override fun loadNextPage() {
        if (hasMore && !loading) {
            loading = true
            view!!.showProgress()
            loadDisposable = repository.getListing(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    appendPage(it)
                }, {
                    showLoadError(it)
                })
        }
    }

    private fun showLoadError(error: Throwable) {
        if (isViewAttached) {
            loading = false
            hideLoading()
            view!!.showError(error)
        }
    }

    private fun hideLoading() {
        view!!.hideProgress()
    }

    /**
     * For example, after page 1 reports more, page becomes 2 for the next request; if it reports
     * none, page stays and no further pages are requested.
     */
    private fun updatePaging(listing: TemplateListing) {
        hasMore = listing.hasMore()
        if (hasMore) {
            page++
        }
    }

    /**
     * An empty or null page still updates paging but leaves the list and the view unchanged.
     */
    private fun appendPage(listing: TemplateListing) {
        if (isViewAttached) {
            loading = false
            hideLoading()
            val list = listing.templates
            updatePaging(listing)
            if (!list.isNullOrEmpty()) {
                templates!!.addAll(list)
                view!!.notifyDataChanged()
            }
        }
    }

    private fun showFirstPage(listing: TemplateListing) {
        if (isViewAttached) {
            hideLoading()
            loading = false
            val list = listing.templates
            updatePaging(listing)
            if (!list.isNullOrEmpty()) {
                templates = list
                view!!.onTemplatesLoaded(list)
            } else {
                view!!.showEmptyState()
            }
        }
    }

    /**
     * The view must be stored before loadCurrentPage, which immediately calls showProgress on it.
     */
    override fun attach(view: TemplateListView) {
        this.view = view
        view.addScrollListener()
        page = 1
        loadCurrentPage()
    }

    /**
     * Returns without doing anything while another load is running; a successful result replaces
     * the whole list rather than adding to it.
     */
    private fun loadCurrentPage() {
        if (loading) return
        view!!.showProgress()
        loading = true
        loadDisposable = repository.getListing(page, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showFirstPage(it)
            }, {
                showLoadError(it)
            })
    }

    override fun requestDeleteConfirmation(position: Int) {
        this.view!!.showDeleteDialog(position)

    }

    private val isViewAttached
        get() = view != null
}
