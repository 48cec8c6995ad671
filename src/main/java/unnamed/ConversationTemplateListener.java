package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

/**
 * Callbacks for the template screen: loading, empty state, loaded template, retry, filter, item
 * removal and page change.
 */
public interface ConversationTemplateListener {
    void showLoading();

    void showProgress();

    void showEmptyState();

    void onTemplateLoaded(ConversationTemplate conversationTemplate);

    void onRetry();

    void onTemplateFilterSelected(TemplateListView templateListView);

    void onItemRemoved(int position);

    void onPageSelected(int currentPage);

}
