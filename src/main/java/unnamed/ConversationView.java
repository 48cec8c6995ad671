package unnamed;

import com.daltetix.consultation.consultation.ErxReason;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.List;

/**
 * Screen contract for editing conversation templates. isEditable and setEditable control whether
 * editing is allowed.
 */
public interface ConversationView {
    void hideMarkSpamMenuItem();

    void showTemplates(List<ConversationTemplate> templates);

    void showProgressDialog(String action);

    void enableTemplateButton();

    void hideLoading();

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

    void showTitle(String title);

    String getText();

    void setupTemplateSheet();

    void showUnmarkSpamMenuItem();

    void showNoTemplates();

    void showToast(String message);

    void hideProgressDialog();

    void onShow();

    void showUnmarkSpamDialog();

    void hideReassignMenuItem();

    void expandTemplateSheet();

    boolean isTemplateSheetOpen();

    void showMarkSpamMenuItem();

    void showCloseDialog();

    void showCloseMenuItem();

    void hideUnmarkSpamMenuItem();
}
