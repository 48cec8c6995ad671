package unnamed;

import io.reactivex.Single;

import com.daltetix.consultation.call.ConnectCall;
import com.daltetix.consultation.call.VideoCallToken;

/**
 * Remote call operations, each returning an Single; parameters are told apart only by
 * position and type.
 */
public interface CallRemoteService {
    Single<Consultation> fetchCallDetails(String first, String second, int number, boolean flag);

    Single<VideoCallToken> fetchVideoCallToken(String first, String second);

    Single<String> getCallStatus(String first);

    Single<String> updateCallStatus(String first, int number, String second);

    Single<ConnectCall> connectCall(String first, String second);
}
