package unnamed;

import com.daltetix.consultation.twilio.VideoCallCompleteResponse;

import io.reactivex.Single;

/** Completes a video call (written from VideoCallPresenter's call). */
public interface VideoCallInteractor {
    Single<VideoCallCompleteResponse> completeVideoCall(String userId, String roomId, String status);
}
