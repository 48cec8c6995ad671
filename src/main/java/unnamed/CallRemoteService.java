package unnamed;

import com.daltetix.consultation.call.ConnectCall;
import com.daltetix.consultation.call.VideoCallToken;

/**
 * Remote call operations, each returning an Observable2; parameters are told apart only by
 * position and type.
 */
public interface CallRemoteService {
    Observable2<Consultation> fetchCallDetails(String first, String second, int number, boolean flag);

    Observable2<VideoCallToken> fetchVideoCallToken(String first, String second);

    Observable2<String> getCallStatus(String first);

    Observable2<String> updateCallStatus(String first, int number, String second);

    Observable2<ConnectCall> connectCall(String first, String second);
}
