package unnamed;

import com.daltetix.consultation.rx.template.erx.TemplateListing;

import java.util.List;

/**
 * The eRx template list (ErxTemplateListingFragment) as TemplatePresenter drives it. The list
 * either manages the doctor's templates or, for a conversation, picks one to write an eRx from.
 */
public interface TemplateListingView {
    void addScrollListener();

    void showProgress();

    void hideProgress();

    /** The conversation the list picks a template for; "" when it manages templates. */
    String getConversationId();

    /** Whether the list picks a template for a conversation's eRx. */
    boolean isWritingErx();

    void showCreateErxLabel();

    void showCreateTemplateLabel();

    void onTemplatesLoaded(List<TemplateListing.Template> templates);

    void notifyDataChanged();

    void notifyItemRemoved(int position);

    void showEmptyState();

    void showError(Throwable throwable);

    void showDeleteDialog(int position);

    /** Opens a template to edit it. */
    void onTemplateSelected(TemplateListing.Template item);

    /** Writes an eRx from the template. */
    void writeErxFromTemplate(TemplateListing.Template item);

    /** Writes an eRx filled from the conversation's draft. */
    void writeErxFromDraft();

    /** Writes a blank eRx. */
    void writeBlankErx();

    /** Creates a new template. */
    void onCreateRequested();
}
