package unnamed;

import com.daltetix.consultation.twilio.VideoCallCompleteResponse;

import org.json.JSONObject;

import io.reactivex.Single;

/**
 * Completes a video call on the server: PUT {base}/doctor/video_calls/{roomId}/complete with the
 * doctor's id and the call's status, answered by the call's outcome and the chat's flags.
 */
public final class VideoCallInteractorImpl implements VideoCallInteractor {
    public static final String completeUrl = ApiEndpoints.baseUrl + "/doctor/video_calls/%s/complete";

    @Override
    public Single<VideoCallCompleteResponse> completeVideoCall(String userId, String roomId, String status) {
        return Single.fromCallable(() -> {
            JSONObject body = new JSONObject().put("user_id", userId).put("status", status);
            String response = ResponseBodyReader.instance.executeRequest(
                    RequestFactory.INSTANCE.buildAuthPutRequest(String.format(completeUrl, roomId), body.toString()));
            return GsonUtils.INSTANCE.getGsonObject().fromJson(response, VideoCallCompleteResponse.class);
        });
    }
}
