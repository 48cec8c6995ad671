package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Drives the message template editor: an existing template's text is loaded on attach; submitting
 * asks for the name, and the named template is created or updated with the typed text, after
 * which the screen closes.
 */
public final class ConversationTemplatePresenter {
    private final ConversationTemplateSource repository = new TemplateRepository();
    private ConversationTemplateView view;
    private Disposable disposable;

    public void attachView(ConversationTemplateView view) {
        this.view = view;
        if (!view.isNew()) {
            view.showProgress();
            disposable = repository.loadTemplate(view.getTemplateId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTemplateLoaded, this::onError);
        }
    }

    private void onTemplateLoaded(ConversationTemplate template) {
        if (view != null) {
            view.hideProgress();
            view.setInputText(template.getText() != null ? template.getText() : "");
        }
    }

    public void onSubmit() {
        if (view.isNew()) {
            view.showNewTemplateDialog();
        } else {
            view.showTemplateDialog();
        }
    }

    /** The template named in the dialog, saved with the text typed in the editor. */
    public void handleTemplate(ConversationTemplate template) {
        template.setText(view.getInputText());
        view.showProgress();
        Completable save = view.isNew() ? repository.createTemplate(template) : repository.updateTemplate(template);
        disposable = save.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, this::onError);
    }

    private void onSaved() {
        if (view != null) {
            view.hideProgress();
            view.closeScreen();
        }
    }

    private void onError(Throwable throwable) {
        if (view != null) {
            view.hideProgress();
            view.showError(throwable);
        }
    }

    public void detachView() {
        view = null;
        DisposableUtils.INSTANCE.dispose(disposable);
    }
}
