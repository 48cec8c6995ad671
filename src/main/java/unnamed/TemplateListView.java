package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.List;

/**
 * The conversation template list as ConversationTemplateListingPresenterImpl drives it: progress,
 * errors, the list and its empty state, and the create, edit and delete screens.
 */
public interface TemplateListView {
    void showProgress();

    void showError(Throwable throwable);

    void showEmptyState();

    void addScrollListener();

    void notifyDataChanged();

    void notifyItemRemoved(int position);

    void hideProgress();

    void openNewTemplate();

    void showDeleteDialog(int position);

    void onTemplateSelected(ConversationTemplate conversationTemplate);

    void onTemplatesLoaded(List<ConversationTemplate> list);
}
