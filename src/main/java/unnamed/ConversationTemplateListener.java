package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

/**
 * The conversation template list's presenter: attach and detach, reload, next page, create, edit,
 * delete confirmation and delete.
 */
public interface ConversationTemplateListener {
    void reload();

    void createTemplate();

    void detach();

    void editTemplate(ConversationTemplate conversationTemplate);

    void loadNextPage();

    void attach(TemplateListView templateListView);

    void deleteTemplate(int position);

    void requestDeleteConfirmation(int position);

}
