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

    void showMessage(String message);

    void enableTemplateButton();

    void hideLoading();

    void showEmptyState();

    boolean isTemplateSheetCollapsed();

    void hideCloseMenuItem();

    void setEditable(boolean editable);

    /**
     * Templates appended to the shown list: where the new range starts and how many.
     */
    void onItemRangeChanged(int positionStart, int itemCount);

    void onRetry();

    void showReassignMenuItem();

    void showConfirmDialog();

    void showErxReasons(List<ErxReason> reasons);

    void showError(Throwable error);

    void showTitle(String title);

    String getText();

    void setupTemplateSheet();

    void showUnmarkSpamMenuItem();

    void showNoTemplates();

    void onSelected(String item);

    void onRefresh();

    void onShow();

    void onHide();

    void hideReassignMenuItem();

    void expandTemplateSheet();

    boolean isTemplateSheetOpen();

    void showMarkSpamMenuItem();

    void onOpen();

    void showCloseMenuItem();

    void hideUnmarkSpamMenuItem();
}
