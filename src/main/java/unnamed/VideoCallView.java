package unnamed;

import com.daltetix.consultation.twilio.VideoCallCompleteResponse;

/** What VideoCallPresenter tells the video call screen (written from the presenter's calls). */
public interface VideoCallView {
    /** The doctor completing the call; nothing is sent without it. */
    String getUserId();

    void showMessage(String message);

    void hideProgress();

    void onCallCompleted(VideoCallCompleteResponse response);

    void showError(Throwable throwable);
}
