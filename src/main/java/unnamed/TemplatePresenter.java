/*
 * Drives a paged template list: attach loads the first page, loadMore appends further pages while
 * the server reports more, and delete, open and footer actions are routed to the attached view.
 * Requests run on the io scheduler and deliver on the main thread, where each callback checks that
 * the view is still attached before touching it. The page counter names the next page to request;
 * it is post-incremented on each request and decremented on a load error. detach clears the view
 * and disposes both in-flight requests, and the view must be attached before any request or click
 * handler runs.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import com.daltetix.consultation.rx.template.erx.TemplateListing;

import java.util.List;

public final class TemplatePresenter {

    /**
     * Same value is sent with every listing request, for the first page and for appended ones.
     */
    private static final int OFFSET = 10;

    public final TemplateRepository3 repository = new TemplateRepositoryImpl();
    public Disposable loadDisposable, deleteDisposable;

    public TemplateListingView view;

    /**
     * Next page to request; after attach or reload it is 2.
     */
    public int page = 1;
    public List<TemplateListing.Template> templates;
    public boolean hasMore;
    /**
     * Keeps loadMore to one append request at a time.
     */
    public boolean loadingMore;
    public boolean prescription;

    public void attach(TemplateListingView view) {
        this.view = view;
        view.addScrollListener();
        // Post-increment: page 1 is requested and page becomes 2 for the first loadMore.
        loadPage(page++);
        updateFooter();
    }

    public final void loadPage(int page) {
        //noinspection ConstantConditions
        view.showProgress();
        loadDisposable = repository.listTemplates(page, OFFSET, view.getConversationId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onListingLoaded, this::onLoadError);
    }

    public void loadMore() {
        // Skips when the last response reported no more pages or an append is still running.
        if (hasMore && !loadingMore) {
            loadingMore = true;
            //noinspection ConstantConditions
            view.showProgress();
            // Trace: after attach page is 2, so this requests page 2 and leaves page at 3; a
            // failure rolls it back to 2.
            loadDisposable = repository.listTemplates(page++, OFFSET, view.getConversationId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoreListingLoaded, this::onLoadError);
        }
    }

    public void deleteTemplate(final int position) {
        //noinspection ConstantConditions
        view.showProgress();
        // The captured position is reused in onTemplateDeleted to remove the same row from the
        // list and the view.
        deleteDisposable = repository.removeTemplate(templates.get(position).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onTemplateDeleted(position), this::onDeleteError);
    }

    public void onActionClicked() {
        //noinspection ConstantConditions
        if (view.isWritingErx()) {
            // prescription comes only from the most recent first-page listing.
            if (prescription) {
                //noinspection ConstantConditions
                view.writeErxFromDraft();
            } else view.writeBlankErx();
        } else view.onCreateRequested();
    }

    public void openTemplate(int position) {
        //noinspection ConstantConditions
        if (view.isWritingErx()) {
            //noinspection ConstantConditions
            view.writeErxFromTemplate(templates.get(position));
        } else {
            //noinspection ConstantConditions
            view.onTemplateSelected(templates.get(position));
        }
    }

    public void reload() {
        // Restarts paging so the first-page result replaces the list; page ends at 2.
        page = 1;
        loadPage(page++);
    }

    public void requestDeleteConfirmation(int position) {
        //noinspection ConstantConditions
        view.showDeleteDialog(position);
    }

    public void detach() {
        this.view = null;
        // Disposes both subscriptions so no callback runs after the view is gone.
        DisposableUtils.INSTANCE.disposeAll(deleteDisposable, loadDisposable);
    }

    public final void onDeleteError(Throwable e) {
        if (isViewAttached()) {
            //noinspection ConstantConditions
            view.hideProgress();
            //noinspection ConstantConditions
            view.showError(e);
        }
    }

    public final void onTemplateDeleted(int position) {
        if (isViewAttached()) {
            //noinspection ConstantConditions
            view.hideProgress();
            // The list shrinks before the view is notified, so the view sees the new size;
            // removing the last template shows the empty state.
            templates.remove(position);
            view.notifyItemRemoved(position);
            if (templates.isEmpty()) {
                //noinspection ConstantConditions
                view.showEmptyState();
            }
        }
    }

    public final void onLoadError(Throwable e) {
        // The page that failed is asked for again next time.
        page--;
        if (isViewAttached()) {
            // loadingMore is reset only while attached, whereas the page rollback above happens
            // either way.
            loadingMore = false;
            //noinspection ConstantConditions
            view.hideProgress();
            //noinspection ConstantConditions
            view.showError(e);
        }
    }

    public final void onListingLoaded(TemplateListing listing) {
        if (isViewAttached()) {
            loadingMore = false;
            //noinspection ConstantConditions
            view.hideProgress();
            // A first-page result replaces the list as a whole instead of appending to it.
            List<TemplateListing.Template> templates = listing.getTemplates();
            hasMore = listing.hasMore();
            prescription = listing.isPrescription();
            // Null or empty shows the empty state and leaves this.templates as it was.
            if (templates == null || templates.isEmpty()) {
                //noinspection ConstantConditions
                view.showEmptyState();
            } else {
                this.templates = templates;
                //noinspection ConstantConditions
                view.onTemplatesLoaded(templates);
            }
        }
    }

    public final void onMoreListingLoaded(TemplateListing listing) {
        if (isViewAttached()) {
            loadingMore = false;
            //noinspection ConstantConditions
            view.hideProgress();
            List<TemplateListing.Template> templates = listing.getTemplates();
            hasMore = listing.hasMore();
            // Appends in place to the list kept from the first page, so that list must be mutable;
            // an empty page only updates hasMore.
            if (templates != null && !templates.isEmpty()) {
                //noinspection ConstantConditions
                this.templates.addAll(templates);
                //noinspection ConstantConditions
                view.notifyDataChanged();
            }
        }
    }

    public final void updateFooter() {
        //noinspection ConstantConditions
        if (view.isWritingErx()) {
            //noinspection ConstantConditions
            view.showCreateErxLabel();
        } else {
            //noinspection ConstantConditions
            view.showCreateTemplateLabel();
        }
    }

    /**
     * Every result callback checks this, because responses can arrive after detach.
     */
    public final boolean isViewAttached() {
        return view != null;
    }


}
