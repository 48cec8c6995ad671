package unnamed;

import com.daltetix.consultation.consultation.ErxReason;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.List;

/**
 * Screen contract of the chat screen, driven by ChatPresenterImpl: the conversation's actions
 * (mark or unmark spam, reassign, close, bookmark) with their dialogs, progress dialog and menu
 * items, the bottom sheet of conversation templates, and the questions page.
 */
public interface ConversationView {
    void hideMarkSpamMenuItem();

    void showTemplates(List<ConversationTemplate> templates);

    void showProgressDialog(String action);

    void enableTemplateButton();

    void addQuestionsPage();

    void closeScreen();

    boolean isTemplateSheetCollapsed();

    void hideCloseMenuItem();

    void updateBookmarkState(boolean bookmarked);

    /**
     * Templates appended to the shown list: where the new range starts and how many.
     */
    void onItemRangeChanged(int positionStart, int itemCount);

    void showMarkSpamDialog();

    void showReassignMenuItem();

    void showReassignDialog();

    void showErxReasons(List<ErxReason> reasons);

    void showError(Throwable error);

    void addQuestionsPageWithCount(String questionsCount);

    String getConversationId();

    void setupTemplateSheet();

    void showUnmarkSpamMenuItem();

    void showNoTemplates();

    void showToast(String message);

    void hideProgressDialog();

    void setupViews();

    void showUnmarkSpamDialog();

    void hideReassignMenuItem();

    void expandTemplateSheet();

    boolean isTemplateSheetOpen();

    void showMarkSpamMenuItem();

    void showCloseDialog();

    void showCloseMenuItem();

    void hideUnmarkSpamMenuItem();
}
