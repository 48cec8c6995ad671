/*
 * Loads prescriptions for a conversation over authenticated GET requests and parses the JSON body
 * with Gson. Each blocking fetch is wrapped in a Single, so nothing runs until subscription. The
 * list call goes through a static helper to fetchPrescriptions, which formats the page URL,
 * executes the request and parses the reply.
 */
package unnamed;

import io.reactivex.Single;
import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.pastrx.Prescriptions;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class PrescriptionRepository2 implements PrescriptionRepository {
  @Override
  public Single<Prescriptions> getPrescriptions(final int page, final int pageSize,
      final String conversationId) {
    // fromCallable defers the network call to subscription time and delivers any thrown exception
    // as onError.
    Single<Prescriptions> single = Single.fromCallable(new Callable() {
      @Override
      public final Prescriptions call() {
        return fetchPrescriptionsFromCallable(PrescriptionRepository2.this, page, pageSize,
            conversationId);
      }
    });
    return single;
  }

  @Override
  public Single<PrescriptionDetail> fetchPrescription(final String erxId, final String conversationId) {
    return Single.fromCallable(() -> {
      // Arguments fill the URL template in order: conversationId first, then erxId.
      String url = String.format(ApiEndpoints.ErxUrls.instance.getErxUrl(), conversationId, erxId);
      String response = ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(url));
      return GsonUtils.INSTANCE.getGson().fromJson(response, PrescriptionDetail.class);
    });
  }

  public static final Prescriptions fetchPrescriptionsFromCallable(
      PrescriptionRepository2 repo, int page, int pageSize,
      String conversationId) {
   return repo.fetchPrescriptions(page, pageSize, conversationId);

  }

  public final Prescriptions fetchPrescriptions(int page, int pageSize, String conversationId) {
    // The URL template receives conversationId, page and pageSize in that order; Arrays.copyOf
    // passes a copy of the array as the varargs.
    Object[] formatArgs = {conversationId, page, pageSize};
    String url = String.format(ApiEndpoints.ErxUrls.instance.getConversationErxesUrl(),
        Arrays.copyOf(formatArgs, formatArgs.length));
    okhttp3.Request apiRequest = RequestFactory.INSTANCE.buildAuthGetRequest(url);
    String response = ResponseBodyReader.instance.executeRequest(apiRequest);
    return this.parsePrescriptions(response);
  }

  public final Prescriptions parsePrescriptions(String response) {
    GsonUtils gsonUtils = GsonUtils.INSTANCE;
    Object obj = gsonUtils.getGsonObject().fromJson(response, Prescriptions.class);
    return (Prescriptions)obj;
  }
}
