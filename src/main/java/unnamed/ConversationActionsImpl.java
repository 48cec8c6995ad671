/*
 * Performs chat conversation actions: closing, marking and unmarking spam, reassigning, and
 * reading a question count. Each public method wraps a blocking helper in Single.fromCallable, so
 * nothing is sent until subscription, and the request runs on whatever scheduler the subscriber
 * picks. Exceptions from a helper, JSONException included, arrive as the Single's error. The PUT
 * helpers send an authenticated PUT with a JSON body to an endpoint from ApiEndpoints and return
 * the message parsed from the response body. The count helper sends an authenticated GET instead
 * and reads the count with Gson.
 */
package unnamed;

import io.reactivex.Single;
import okhttp3.Request;

import com.daltetix.consultation.chat.DreQuestionsCount;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each conversation action is one blocking authenticated request, wrapped in an Single
 * callable.
 */
public final class ConversationActionsImpl implements ConversationActions {
    @Override
    public Single<String> closeConversation(final String conversationId, final String rejectionReason) {
        // Each subscription runs the callable again, so subscribing twice sends the close request
        // twice.
        Single<String> fromCallable = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() throws JSONException {
                String closeConversationRequest;
                closeConversationRequest = ConversationActionsImpl.this.closeConversationRequest(conversationId, rejectionReason);
                return closeConversationRequest;
            }
        });
        return fromCallable;
    }

    @Override
    public Single<String> markSpam2(final String conversationId) {
        Single<String> fromCallable = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() throws JSONException {
                String markSpamRequest;
                markSpamRequest = ConversationActionsImpl.this.markSpamRequest(conversationId);
                return markSpamRequest;
            }
        });
        return fromCallable;
    }

    @Override
    public Single<String> unmarkConversation(final String conversationId) {
        Single<String> fromCallable = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() throws JSONException {
                String unmarkRequest;
                unmarkRequest = ConversationActionsImpl.this.unmarkRequest(conversationId);
                return unmarkRequest;
            }
        });
        return fromCallable;
    }

    @Override
    public Single<String> reassignConversation(final String conversationId) {
        Single<String> fromCallable = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() throws JSONException {
                String reassignRequest;
                reassignRequest = ConversationActionsImpl.this.reassignRequest(conversationId);
                return reassignRequest;
            }
        });
        return fromCallable;
    }

    @Override
    public Single<String> getCount2(final String consultationId) {
        // Unlike the other actions, this callable declares no checked exception, because its
        // helper builds no JSON body.
        Single<String> fromCallable = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() {
                String fetchCount;
                fetchCount = ConversationActionsImpl.this.fetchCount(consultationId);
                return fetchCount;
            }
        });
        return fromCallable;
    }

    /**
     * Body shared by the unmark, mark-spam and reassign requests: a JSON object holding only the
     * conversation id under the key from ExtraKeys, serialized to a string.
     */
    public final String buildConversationJson(String conversationId) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(ExtraKeys.Companion.getConversationIdKey(), conversationId);
        String jSONObject2 = jSONObject.toString();
        return jSONObject2;
    }

    public final String unmarkRequest(String conversationId) throws JSONException {
        String unspamUrl = ApiEndpoints.instance.getUnspamUrl();
        // Only the URL differs between this request and the mark-spam and reassign requests; the
        // body, the sending and the parsing are identical.
        Request buildAuthPutRequest = RequestFactory.INSTANCE.buildAuthPutRequest(unspamUrl, buildConversationJson(conversationId));
        return ChatResponseParser.INSTANCE.parseResponseMessage(ResponseBodyReader.instance.executeRequest(buildAuthPutRequest));
    }

    public final String markSpamRequest(String conversationId) throws JSONException {
        String markSpamUrl = ApiEndpoints.instance.getMarkSpamUrl();
        Request buildAuthPutRequest = RequestFactory.INSTANCE.buildAuthPutRequest(markSpamUrl, buildConversationJson(conversationId));
        return ChatResponseParser.INSTANCE.parseResponseMessage(ResponseBodyReader.instance.executeRequest(buildAuthPutRequest));
    }

    public final String reassignRequest(String conversationId) throws JSONException {
        String requestReassignUrl = ApiEndpoints.instance.getRequestReassignUrl();
        Request buildAuthPutRequest = RequestFactory.INSTANCE.buildAuthPutRequest(requestReassignUrl, buildConversationJson(conversationId));
        return ChatResponseParser.INSTANCE.parseResponseMessage(ResponseBodyReader.instance.executeRequest(buildAuthPutRequest));
    }

    public final String fetchCount(String consultationId) {
        String dreCountUrl = ApiEndpoints.DreUrls.instance.getDreCountUrl();
        // The endpoint is a format pattern whose first placeholder receives the consultation id;
        // for example, a pattern ending in "/%s" with id "42" gives a URL ending in "/42".
        // Arrays.copyOf only copies the one-element argument array.
        String format = String.format(dreCountUrl, Arrays.copyOf(new Object[]{consultationId}, 1));
        // The raw response body is mapped onto DreQuestionsCount with the shared Gson instance,
        // and only its count is returned.
        return GsonUtils.INSTANCE.getGson().fromJson(ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(format)), DreQuestionsCount.class).getCount();
    }

    public final String closeConversationRequest(String conversationId, String rejectionReason) throws JSONException {
        String markClosedUrl = ApiEndpoints.instance.getMarkClosedUrl();
        JSONObject jSONObject = new JSONObject();
        // Close is the only action that sends a second field, the rejection reason, so it builds
        // its own body instead of using buildConversationJson.
        jSONObject.put(ExtraKeys.Companion.getConversationIdKey(), conversationId);
        jSONObject.put(ExtraKeys.Companion.getRejectionReasonKey(), rejectionReason);
        RequestFactory requestFactory = RequestFactory.INSTANCE;
        String jSONObject2 = jSONObject.toString();
        return ChatResponseParser.INSTANCE.parseResponseMessage(ResponseBodyReader.instance.executeRequest(requestFactory.buildAuthPutRequest(markClosedUrl, jSONObject2)));
    }
}
