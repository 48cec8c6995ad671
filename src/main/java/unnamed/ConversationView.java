package unnamed;

import com.daltetix.consultation.consultation.ErxReason;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.List;

/**
 * Screen contract for editing conversation templates. isEditable and setEditable control whether
 * editing is allowed.
 */
public interface ConversationView {
    void onSaveStarted();

    void showTemplates(List<ConversationTemplate> templates);

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void showEmptyState();

    boolean isEditable();

    void onSaveSuccess();

    void setEditable(boolean editable);

    /**
     * Templates appended to the shown list: where the new range starts and how many.
     */
    void onItemRangeChanged(int positionStart, int itemCount);

    void onRetry();

    void onBack();

    void showConfirmDialog();

    void showErxReasons(List<ErxReason> reasons);

    void showError(Throwable error);

    void showTitle(String title);

    String getText();

    void onClear();

    void onNext();

    void onFinish();

    void onSelected(String item);

    void onRefresh();

    void onShow();

    void onHide();

    void onCancel();

    void onDone();

    boolean isValid();

    void onReset();

    void onOpen();

    void onOpenClosed();

    void onDismiss();
}
