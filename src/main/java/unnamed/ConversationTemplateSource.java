package unnamed;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

public interface ConversationTemplateSource {
    u61 deleteTemplate(ConversationTemplate conversationTemplate);

    /**
     * Templates are loaded by integer id but updated and deleted by passing the whole object.
     */
    Observable2<ConversationTemplate> loadTemplate(int id);

    u61 updateTemplate(ConversationTemplate conversationTemplate);
}
