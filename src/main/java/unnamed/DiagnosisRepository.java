package unnamed;

import com.daltetix.consultation.rx.diagnosis.Diagnosis;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Request;

/**
 * Diagnosis search against the doctors' API: GET /diagnoses?query=..., answered with a JSON array
 * of {name, code}. The request is made on subscription.
 */
public final class DiagnosisRepository implements DiagnosisSource {
    @Override
    public Single<List<Diagnosis>> searchDiagnoses(final String query) {
        return Single.fromCallable(() -> search(query));
    }

    public List<Diagnosis> search(String query) throws UnsupportedEncodingException {
        String url = String.format(ApiEndpoints.SearchUrls.instance.getDiagnosesUrl(), URLEncoder.encode(query, "UTF-8"));
        Request request = RequestFactory.INSTANCE.buildAuthGetRequest(url);
        String response = ResponseBodyReader.instance.executeRequest(request);
        return GsonUtils.INSTANCE.getGson().fromJson(response, new TypeToken<List<Diagnosis>>() {}.getType());
    }
}
