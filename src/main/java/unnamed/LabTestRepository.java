package unnamed;

import com.daltetix.consultation.rx.labs.LabTest;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Request;

/**
 * Lab test search on the tests host: GET v4/tests?search_text=..., answered with a JSON array of
 * lab tests. The request is made on subscription.
 */
public final class LabTestRepository implements LabTestSource {
    @Override
    public Single<List<LabTest>> searchLabTests(final String query) {
        return Single.fromCallable(() -> search(query));
    }

    public List<LabTest> search(String query) throws UnsupportedEncodingException {
        String url = String.format(ApiEndpoints.SearchUrls.instance.getTestsUrl(), URLEncoder.encode(query, "UTF-8"));
        Request request = RequestFactory.INSTANCE.buildGetRequest(url);
        String response = ResponseBodyReader.instance.executeRequest(request);
        return GsonUtils.INSTANCE.getGson().fromJson(response, new TypeToken<List<LabTest>>() {}.getType());
    }
}
