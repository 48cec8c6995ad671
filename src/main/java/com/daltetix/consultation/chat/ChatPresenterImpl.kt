/*
 * Drives a conversation screen's ConversationView through spam, unspam, reassign, close and
 * bookmark actions, a questions count, and a paged list of reply templates. Each request shows a
 * progress dialog, runs its Rx call on the io scheduler, is observed on the main thread, and is
 * held in one CompositeDisposable so that detachView can drop it. Most callbacks check that a view
 * is still attached before touching it. Template paging shares pageNumber, hasMoreTemplates,
 * templatesLoading and templates: requestTemplates loads page 1, then loadMoreTemplates appends
 * later pages. Public methods dereference view with !!, so they must run only before detachView.
 */
package com.daltetix.consultation.chat

import com.daltetix.consultation.consultation.ErxReason
import com.daltetix.consultation.network.ResponseStatus
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate
import com.daltetix.consultation.rx.template.conversation.listing.TemplateListing
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.AnalyticsTracker
import unnamed.BookmarkRepository
import unnamed.ConversationActionsImpl
import unnamed.ConversationView
import unnamed.DoctorPreferences
import unnamed.ResponseWrapper
import unnamed.TemplateRepository2
import unnamed.ToggleState

class ChatPresenterImpl(private var view: ConversationView?) {

    /**
     * Set from each loaded listing's hasMore(). It starts false, so loadMoreTemplates does nothing
     * until a first page has reported more.
     */
    private var hasMoreTemplates = false
    /**
     * Guards against overlapping template requests. It is set before each request and cleared by
     * the handlers only while a view is attached.
     */
    private var templatesLoading = false
    /**
     * Null until the first page loads. onTemplateListLoaded replaces it, and onMoreTemplatesLoaded
     * appends to it in place, which is the same list object handed to showTemplates.
     */
    private var templates: MutableList<ConversationTemplate>? = null

    /**
     * Keys passed to showProgressDialog to tell the view which action is running.
     */
    private val spamAction = "spam"
    private val closeAction = "close"
    private val bookmarkAction = "bookmark"
    private val unspamAction = "Unspam"
    private val reassignAction = "reassign"

    /**
     * Page size sent with every getListing call.
     */
    private val pageSize = 10
    private val fetchingQuestionsMessage = "Fetching questions"

    /**
     * Next template page to request. requestTemplates sends 1 and leaves 2, each loadMoreTemplates
     * sends the current value and then adds one, and onListingFailure takes one back.
     */
    private var pageNumber = 1
    private val bookmarkInteractor = BookmarkRepository()
    private val conversationInteractor = ConversationActionsImpl()
    private val templateInteractor = TemplateRepository2()
    /**
     * Every subscription is added here. clear() in detachView disposes them so that no pending
     * callback runs, and it leaves the container usable.
     */
    private val disposables = CompositeDisposable()

    /**
     * Error path of fetchQuestionsCount.
     */
    private fun onQuestionsCountFailure(e: Throwable) {
        if (hasView()) {
            view!!.hideProgressDialog()
            view!!.showError(e)
        }
    }

    private fun onQuestionsCountLoaded(count: String) {
        if (hasView()) {
            view!!.hideProgressDialog()
            view!!.addQuestionsPageWithCount(count)
        }
    }

    /**
     * Only opens the dialog; the request itself is sent by reassignConversation.
     */
    fun confirmReassign() {
        view!!.showReassignDialog()
    }

    fun reassignConversation(conversationId: String) {
        reassignConversationAction(conversationId)
    }

    fun confirmMarkSpam() {
        view!!.showMarkSpamDialog()
    }

    /**
     * Unlike onListingFailure, this hides no dialog, because requestTemplates shows none, and it
     * leaves pageNumber at 2. The next requestTemplates resets it to 1 anyway.
     */
    private fun onTemplateListFailure(e: Throwable) {
        if (hasView()) {
            view!!.showError(e)
            templatesLoading = false
        }
    }

    /**
     * Success path of requestTemplates: it replaces any earlier list and then prepares the sheet
     * and re-enables the template button.
     */
    private fun onTemplateListLoaded(listing: TemplateListing) {
        if (hasView()) {
            hasMoreTemplates = listing.hasMore()
            templates = listing.getTemplates()
            if (templates!!.isNotEmpty()) {
                view?.showTemplates(templates!!)
            } else {
                view?.showNoTemplates()
            }
            view?.setupTemplateSheet()
            view?.enableTemplateButton()
            templatesLoading = false
        }
    }

    fun unmarkConversationSpam(conversationId: String) {
        unmarkSpam(conversationId)
    }

    fun confirmUnmarkSpam() {
        view!!.showUnmarkSpamDialog()
    }

    /**
     * Shares its handlers with close, spam and unspam: success closes the screen and toasts the
     * emitted string, while failure hides the dialog and shows the error.
     */
    private fun reassignConversationAction(conversationId: String) {
        view!!.showProgressDialog(reassignAction)

        val disposable = conversationInteractor.reassignConversation(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onActionSuccess, ::onActionFailure)
        disposables.add(disposable)
    }

    /**
     * The event name is chosen by the flag, and both events carry the doctor's guid.
     */
    fun trackBookmark(unbookmark: Boolean) {
        if (unbookmark)
            AnalyticsTracker.instance.trackEvent("Doctors App", "Unbookmark Consultation", DoctorPreferences.INSTANCE.getGuid())
        else
            AnalyticsTracker.instance.trackEvent("Doctors App", "Bookmark Consultation", DoctorPreferences.INSTANCE.getGuid())
    }

    fun setupViews() {
        view!!.setupViews()
    }

    private fun unmarkSpam(conversationId: String) {
        view!!.showProgressDialog(unspamAction)

        val disposable = conversationInteractor.unmarkConversation(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onActionSuccess, ::onActionFailure)
        disposables.add(disposable)
    }

    /**
     * Each of the four flags shows or hides its own menu item independently.
     */
    fun updateMenu(menuItems: ToggleState) {
        if (menuItems.canUnmarkSpam) view!!.showUnmarkSpamMenuItem() else view!!.hideUnmarkSpamMenuItem()
        if (menuItems.canMarkSpam) view!!.showMarkSpamMenuItem() else view!!.hideMarkSpamMenuItem()
        if (menuItems.canReassign) view!!.showReassignMenuItem() else view!!.hideReassignMenuItem()
        if (menuItems.canClose) view!!.showCloseMenuItem() else view!!.hideCloseMenuItem()
    }

    /**
     * The event is tracked before the request, so it is recorded even if the request fails. The
     * second load argument is the requested state: unbookmark=true sends false.
     */
    fun bookmarkConversation(conversationId: String, unbookmark: Boolean) {
        trackBookmark(unbookmark)

        view!!.showProgressDialog(bookmarkAction)
        val disposable = bookmarkInteractor.load(conversationId, !unbookmark)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBookmarkResponse(it, unbookmark) }, ::onBookmarkFailure)
        disposables.add(disposable)
    }

    fun closeConversation(conversationId: String, rejectionReason: String) {
        view!!.showProgressDialog(closeAction)

        val disposable = conversationInteractor.closeConversation(conversationId, rejectionReason)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onActionSuccess, ::onActionFailure)
        disposables.add(disposable)
    }

    private fun hasView(): Boolean {
        return view != null
    }

    /**
     * After requestTemplates, pageNumber is 2, so the first call sends page 2 and leaves 3. A
     * second call while that page is loading does nothing.
     */
    fun loadMoreTemplates() {
        if (hasMoreTemplates && !templatesLoading) {
            templatesLoading = true
            view!!.showProgressDialog("")
            // Post-increment sends the current page (1 first) and advances the counter for the
            // next call; a failure gives the page back.
            val disposable = templateInteractor.getListing(pageNumber++, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onMoreTemplatesLoaded, ::onListingFailure)
            disposables.add(disposable)
        }
    }

    fun markConversationSpam(conversationId: String) {
        view!!.showProgressDialog(spamAction)
        val disposable = conversationInteractor.markSpam2(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onActionSuccess, ::onActionFailure)
        disposables.add(disposable)
    }

    /**
     * Used by every conversation action and by bookmarking; the screen stays open so the user can
     * retry.
     */
    private fun onActionFailure(e: Throwable) {
        if (hasView()) {
            view!!.hideProgressDialog()
            view!!.showError(e)
        }
    }

    /**
     * The screen closes before the toast shows the message emitted by the interactor.
     */
    private fun onActionSuccess(message: String) {
        if (hasView()) {
            view!!.closeScreen()
            view!!.showToast(message)
        }
    }

    private fun onBookmarkFailure(error: Throwable) = onActionFailure(error)

    /**
     * On success the view takes the requested state, !unbookmark. On any other status the state is
     * left as it was, and the server message is toasted if it has one.
     */
    private fun onBookmarkResponse(response: ResponseWrapper, unbookmark: Boolean) {
        view!!.hideProgressDialog()
        if (response.status == ResponseStatus.success) {
            view!!.updateBookmarkState(!unbookmark)
        } else {
            response.message?.let { view!!.showToast(it) }
        }
    }

    /**
     * Null reasons fall back to the close dialog without a reason (showCloseDialog).
     */
    fun confirmClose(erxReasons: List<ErxReason>?) {
        if (erxReasons != null)
            view!!.showErxReasons(erxReasons)
        else
            view!!.showCloseDialog()
    }

    /**
     * After this, public methods that use view!! would throw, so none may be called. Callbacks
     * already queued find no view and return.
     */
    fun detachView() {
        view = null
        disposables.clear()
    }

    /**
     * The conversation id is read from the view at call time.
     */
    fun fetchQuestionsCount() {
        view!!.showProgressDialog(fetchingQuestionsMessage)

        val disposable = conversationInteractor.getCount2(view!!.getConversationId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onQuestionsCountLoaded, ::onQuestionsCountFailure)
        disposables.add(disposable)
    }

    /**
     * Gives the page back: page 2 sent leaves the counter at 3, and this returns it to 2 so the
     * next loadMoreTemplates asks for page 2 again.
     */
    private fun onListingFailure(error: Throwable) {
        if (hasView()) {
            templatesLoading = false
            pageNumber--
            view!!.hideProgressDialog()
            view!!.showError(error)
        }
    }

    fun addQuestionsPage() {
        view!!.addQuestionsPage()
    }

    /**
     * Every branch except the fetch re-enables the template button right away; the fetch branch
     * leaves that to onTemplateListLoaded.
     */
    fun requestTemplates() {
        // A fetch starts only when the template sheet is neither open nor collapsed and no page
        // request is in flight.
        if (view!!.isTemplateSheetOpen()) {
            view!!.enableTemplateButton()
        } else if (view!!.isTemplateSheetCollapsed()) {
            view!!.expandTemplateSheet()
            view!!.enableTemplateButton()
        } else if (!templatesLoading) {
            templatesLoading = true
            // Paging restarts from the first page even if later pages were loaded before.
            pageNumber = 1
            val disposable = templateInteractor.getListing(pageNumber++, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onTemplateListLoaded, ::onTemplateListFailure)
            disposables.add(disposable)
        } else {
            view!!.enableTemplateButton()
        }
    }

    /**
     * Appends a later page to the existing list. The view is told only the appended range. With 10
     * existing and 10 new templates, it gets onItemRangeChanged(10, 10).
     */
    private fun onMoreTemplatesLoaded(listing: TemplateListing) {
        if (hasView()) {
            // The flag is cleared first, so it is reset even when the page is empty.
            templatesLoading = false
            view?.hideProgressDialog()
            // Null when no first page has loaded; then nothing is appended and no range is
            // reported.
            val previousSize = templates?.size
            val newTemplates = listing.getTemplates()
            hasMoreTemplates = listing.hasMore()
            // An empty or null page changes only hasMoreTemplates, and the view is not notified.
            if (newTemplates != null && newTemplates.isNotEmpty()) {
                templates?.addAll(newTemplates)
                if (previousSize != null) {
                    // Notify the view about the range of newly appended templates
                    templates?.let { view?.onItemRangeChanged(previousSize, it.size - previousSize) }
                }
            }
        }
    }

}
