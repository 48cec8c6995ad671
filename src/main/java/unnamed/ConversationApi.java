/*
 * Sends the consultation call and conversation requests: each of the five CallRemoteService
 * methods builds a lazy Single whose callable runs one synchronous helper below. Every helper
 * fills an endpoint template from ApiEndpoints with String.format, builds the request with
 * RequestFactory, executes it through ResponseBodyReader.executeRequest, and converts the body:
 * Gson for ConnectCall and VideoCallToken, ChatResponseParser for messages and the reopen reply,
 * and the raw string for the call status update. The fields are the only state, and none change
 * after construction.
 */
package unnamed;

import io.reactivex.Single;
import okhttp3.Request;
import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.call.ConnectCall;
import com.daltetix.consultation.call.VideoCallToken;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method wraps a blocking request in Single.fromCallable, so nothing is sent
 * until subscription, and every new subscription sends the request again.
 */
public final class ConversationApi implements CallRemoteService {
    /**
     * Passed as the fifth and last format argument in fetchMessagePage.
     */
    public static final int pageSize = 20;
    /**
     * Body key under which submitCallReason sends the reason.
     */
    public final String statusKey = "status";
    /**
     * Body key for the alternate number, shared by requestConnect and requestVideoToken.
     */
    public final String phoneNumberKey = "phone_number";

    @Override
    public Single<ConnectCall> connectCall(final String conversationId, final String alternatePhoneNo) {
        // The checks run when connectCall is called, before any Single exists, so a null argument
        // throws at once instead of on subscription.
        Intrinsics.checkParameterIsNotNull(conversationId, "conversationId");
        Intrinsics.checkParameterIsNotNull(alternatePhoneNo, "alternatePhoneNo");
        Single<ConnectCall> single = Single.fromCallable(new Callable<ConnectCall>() {
            @Override
            public final ConnectCall call() throws JSONException {
                return ConversationApi.this.requestConnect(conversationId, alternatePhoneNo);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { co…onId, alternatePhoneNo) }");
        return single;
    }

    @Override
    public Single<String> updateCallStatus(final String conversationId, final int callId, final String reason) {
        Intrinsics.checkParameterIsNotNull(conversationId, "conversationId");
        Intrinsics.checkParameterIsNotNull(reason, "reason");
        Single<String> single = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() throws JSONException {
                return ConversationApi.this.submitCallReason(conversationId, callId, reason);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { su…tionId, callId, reason) }");
        return single;
    }

    @Override
    public Single<VideoCallToken> fetchVideoCallToken(final String conversationId, final String alternatePhoneNo) {
        Intrinsics.checkParameterIsNotNull(conversationId, "conversationId");
        Intrinsics.checkParameterIsNotNull(alternatePhoneNo, "alternatePhoneNo");
        Single<VideoCallToken> single = Single.fromCallable(new Callable<VideoCallToken>() {
            @Override
            public final VideoCallToken call() throws JSONException {
                return ConversationApi.this.requestVideoToken(conversationId, alternatePhoneNo);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { vi…onId, alternatePhoneNo) }");
        return single;
    }

    @Override
    public Single<String> getCallStatus(final String conversationId) {
        // The deferred work is requestReopen, so subscribing sends the reopen request and yields
        // its parsed message string.
        Single<String> single = Single.fromCallable(new Callable<String>() {
            @Override
            public final String call() throws JSONException {
                return ConversationApi.this.requestReopen(conversationId);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { (reopen(conversationId)) }");
        return single;
    }

    @Override
    public Single<Consultation> fetchCallDetails(final String conversationId, final String lastMessageId, final int page, final boolean isPatientDetailsRequired) {
        Intrinsics.checkParameterIsNotNull(conversationId, "conversationId");
        Intrinsics.checkParameterIsNotNull(lastMessageId, "lastMessageId");
        Single<Consultation> single = Single.fromCallable(new Callable<Consultation>() {
            @Override
            public final Consultation call() {
                return ConversationApi.this.fetchMessagePage(conversationId, lastMessageId, page, isPatientDetailsRequired);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { ge…PatientDetailsRequired) }");
        return single;
    }

    /**
     * Sends a body of the form {"phone_number": alternatePhoneNo} through buildAuthPutRequest to
     * the calls URL for conversationId, then maps the JSON reply onto ConnectCall with Gson.
     */
    public final ConnectCall requestConnect(String conversationId, String alternatePhoneNo) throws JSONException {
        // String.format fills the template placeholders in order, here with conversationId alone;
        // a template expecting more arguments would throw MissingFormatArgumentException.
        String format = String.format(ApiEndpoints.CallUrls.instance.getCallsUrl(), Arrays.copyOf(new Object[]{conversationId}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(this.phoneNumberKey, alternatePhoneNo);
        Request request = RequestFactory.INSTANCE.buildAuthPutRequest(format, jsonObject.toString());
        String response = ResponseBodyReader.instance.executeRequest(request);
        Object connectCall = GsonUtils.INSTANCE.getGsonObject().fromJson(response, ConnectCall.class);
        // This check throws IllegalStateException when Gson returns null, so callers never receive
        // a null ConnectCall.
        Intrinsics.checkExpressionValueIsNotNull(connectCall, "GsonUtils.gsonObject.fro… ConnectCall::class.java)");
        return (ConnectCall) connectCall;
    }

    public final Consultation fetchMessagePage(String conversationId, String lastMessageId, int page, boolean isPatientDetailsRequired) {
        // Five format arguments in fixed order: conversationId, lastMessageId, the details flag as
        // a Boolean, page, then pageSize; page 3 without details formats with false, 3, 20, and
        // the template's placeholders must follow that order.
        String format = String.format(ApiEndpoints.instance.getConversationMessagesUrl(), Arrays.copyOf(new Object[]{conversationId, lastMessageId, Boolean.valueOf(isPatientDetailsRequired), Integer.valueOf(page), Integer.valueOf(pageSize)}, 5));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        // A plain GET from buildGetRequest; the reply is parsed by ChatResponseParser into a
        // Consultation.
        Request request = RequestFactory.INSTANCE.buildGetRequest(format);
        return ChatResponseParser.INSTANCE.parseChatResponse(ResponseBodyReader.instance.executeRequest(request));
    }

    public final String requestReopen(String conversationId) throws JSONException {
        // This URL takes no format arguments; the conversation id goes in the JSON body instead,
        // under the key supplied by ExtraKeys.
        String url = ApiEndpoints.instance.getReopenUrl();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ExtraKeys.Companion.getConversationIdKey(), conversationId);
        Request request = RequestFactory.INSTANCE.buildAuthPutRequest(url, jsonObject.toString());
        String response = ResponseBodyReader.instance.executeRequest(request);
        // Only the message extracted by parseResponseMessage is returned, not the full body.
        return ChatResponseParser.INSTANCE.parseResponseMessage(response);
    }

    public final String submitCallReason(String conversationId, int callId, String reason) throws JSONException {
        // Arguments go in the order conversationId, then callId boxed as Integer; the body is
        // {"status": reason}.
        String format = String.format(ApiEndpoints.CallUrls.instance.getDoctorFeedbackUrl(), Arrays.copyOf(new Object[]{conversationId, Integer.valueOf(callId)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(this.statusKey, reason);
        Request request = RequestFactory.INSTANCE.buildAuthPutRequest(format, jsonObject.toString());
        // Returns the response body unparsed, unlike the other helpers.
        return ResponseBodyReader.instance.executeRequest(request);
    }

    /**
     * Mirrors requestConnect, with the same body key and argument, but targets the video calls URL
     * and decodes into VideoCallToken, again failing with IllegalStateException on a null Gson
     * result.
     */
    public final VideoCallToken requestVideoToken(String conversationId, String alternatePhoneNo) throws JSONException {
        String format = String.format(ApiEndpoints.CallUrls.instance.getVideoCallsUrl(), Arrays.copyOf(new Object[]{conversationId}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(this.phoneNumberKey, alternatePhoneNo);
        Request request = RequestFactory.INSTANCE.buildAuthPutRequest(format, jsonObject.toString());
        String response = ResponseBodyReader.instance.executeRequest(request);
        Object videoCallToken = GsonUtils.INSTANCE.getGsonObject().fromJson(response, VideoCallToken.class);
        Intrinsics.checkExpressionValueIsNotNull(videoCallToken, "GsonUtils.gsonObject.fro…deoCallToken::class.java)");
        return (VideoCallToken) videoCallToken;
    }
}
