package unnamed;








import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import com.daltetix.consultation.rx.template.erx.TemplateListing;

import java.util.List;

public final class TemplatePresenter {

    private static final int OFFSET = 10;

    public final TemplateRepository3 repository = new TemplateRepositoryImpl();
    public Disposable loadDisposable, deleteDisposable;

    public TemplateListingView view;

    public int page = 1;
    public List<TemplateListing.Template> templates;
    public boolean hasMore;
    public boolean loadingMore;
    public boolean prescription;

    public void attach(TemplateListingView view) {
        this.view = view;
        view.setupView();
        loadPage(page++);
        updateFooter();
    }

    public final void loadPage(int page) {
        //noinspection ConstantConditions
        view.showLoading();
        loadDisposable = repository.listTemplates(page, OFFSET, view.getQuery())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onListingLoaded, this::onLoadError);
    }

    public void loadMore() {
        if (hasMore && !loadingMore) {
            loadingMore = true;
            //noinspection ConstantConditions
            view.showLoading();
            loadDisposable = repository.listTemplates(page++, OFFSET, view.getQuery())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoreListingLoaded, this::onLoadError);
        }
    }

    public void deleteTemplate(final int position) {
        //noinspection ConstantConditions
        view.showLoading();
        deleteDisposable = repository.removeTemplate(templates.get(position).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onTemplateDeleted(position), this::onDeleteError);
    }

    public void onActionClicked() {
        //noinspection ConstantConditions
        if (view.isErxMode()) {
            if (prescription) {
                //noinspection ConstantConditions
                view.openPrescriptionEditor();
            } else view.openTemplateEditor();
        } else view.openNewTemplate();
    }

    public void openTemplate(int position) {
        //noinspection ConstantConditions
        if (view.isErxMode()) {
            //noinspection ConstantConditions
            view.editErxTemplate(templates.get(position));
        } else {
            //noinspection ConstantConditions
            view.previewTemplate(templates.get(position));
        }
    }

    public void reset() {
        page = 1;
        loadPage(page++);
    }

    public void onPositionChanged(int position) {
        //noinspection ConstantConditions
        view.scrollTo(position);
    }

    public void detach() {
        this.view = null;
        DisposableUtils.INSTANCE.disposeAll(deleteDisposable, loadDisposable);
    }

    public final void onDeleteError(Throwable e) {
        if (isViewAttached()) {
            //noinspection ConstantConditions
            view.hideLoading();
            //noinspection ConstantConditions
            view.showError(e);
        }
    }

    public final void onTemplateDeleted(int position) {
        if (isViewAttached()) {
            //noinspection ConstantConditions
            view.hideLoading();
            templates.remove(position);
            view.notifyItemRemoved(position);
            if (templates.isEmpty()) {
                //noinspection ConstantConditions
                view.showEmpty();
            }
        }
    }

    public final void onLoadError(Throwable e) {
        if (isViewAttached()) {
            loadingMore = false;
            //noinspection ConstantConditions
            view.hideLoading();
            //noinspection ConstantConditions
            view.showError(e);
        }
    }

    public final void onListingLoaded(TemplateListing listing) {
        if (isViewAttached()) {
            loadingMore = false;
            //noinspection ConstantConditions
            view.hideLoading();
            List<TemplateListing.Template> templates = listing.getTemplates();
            hasMore = listing.hasMore();
            prescription = listing.isPrescription();
            if (templates == null || templates.isEmpty()) {
                //noinspection ConstantConditions
                view.showEmpty();
            } else {
                this.templates = templates;
                //noinspection ConstantConditions
                view.showTemplates(templates);
            }
        }
    }

    public final void onMoreListingLoaded(TemplateListing listing) {
        if (isViewAttached()) {
            loadingMore = false;
            //noinspection ConstantConditions
            view.hideLoading();
            List<TemplateListing.Template> templates = listing.getTemplates();
            hasMore = listing.hasMore();
            if (templates != null && !templates.isEmpty()) {
                //noinspection ConstantConditions
                this.templates.addAll(templates);
                //noinspection ConstantConditions
                view.notifyItemsAppended();
            }
        }
    }

    public final void updateFooter() {
        //noinspection ConstantConditions
        if (view.isErxMode()) {
            //noinspection ConstantConditions
            view.showErxFooter();
        } else {
            //noinspection ConstantConditions
            view.showDefaultFooter();
        }
    }

    public final boolean isViewAttached() {
        return view != null;
    }


}
