package unnamed;

import io.reactivex.Single;

/** What the chat presenter asks of MessageSender. */
public interface MessageSenderApi {
    Single<SessionState> sendMessage2(ChatMessage message);

    Single<AttachmentData> uploadAttachment(AttachmentData attachment);
}
