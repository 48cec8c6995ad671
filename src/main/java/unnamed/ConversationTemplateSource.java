package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface ConversationTemplateSource {
    Completable createTemplate(ConversationTemplate conversationTemplate);

    /**
     * Templates are loaded by integer id but created and updated by passing the whole object.
     */
    Single<ConversationTemplate> loadTemplate(int id);

    Completable updateTemplate(ConversationTemplate conversationTemplate);
}
