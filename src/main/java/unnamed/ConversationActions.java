/*
 * Each action takes a conversation or consultation id, plus a rejection reason when closing. It
 * answers through a Single carrying one String result or an error.
 */
package unnamed;

import io.reactivex.Single;

/** The conversation actions of ChatPresenterImpl, as ConversationActionsImpl offers them. */
public interface ConversationActions {
    Single<String> closeConversation(String conversationId, String rejectionReason);

    Single<String> markSpam2(String conversationId);

    Single<String> unmarkConversation(String conversationId);

    Single<String> reassignConversation(String conversationId);

    Single<String> getCount2(String consultationId);
}
