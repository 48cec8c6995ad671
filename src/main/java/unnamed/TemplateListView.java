package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.List;

/**
 * Callbacks for loading, counting and selecting conversation templates. onTemplateCount and
 * onPositionChanged receive plain ints.
 */
public interface TemplateListView {
    void onEmpty();

    void onError(Throwable throwable);

    void onHideProgress();

    void onLoadEnd();

    void onLoadStart();

    void onPositionChanged(int i);

    void onRefresh();

    void onShowProgress();

    void onTemplateCount(int i);

    void onTemplateSelected(ConversationTemplate conversationTemplate);

    void onTemplatesLoaded(List<ConversationTemplate> list);
}
