/*
 * Searches medicines by term. fetchMedicines wraps a blocking lookup in a Single. The lookup
 * URL-encodes the term into the products search URL, sends a request built by RequestFactory
 * through ResponseBodyReader, and maps the response's result array to Medicine objects with Gson.
 * Nothing runs until the Single is subscribed, and the work runs on whatever scheduler the
 * subscriber chooses; network, HTTP and parse failures arrive as errors of the Single.
 */
package unnamed;

import io.reactivex.Single;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.rx.medicine.Medicine;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;

import org.json.JSONException;

import com.google.gson.Gson;
import com.google.gson.JsonParser;


public final class MedicineSearchRepository implements MedicineRepository {

    public static final String RESULT_KEY = "result";

    public static final String ENCODING = "UTF-8";

    /**
     * Static bridge that the Callable in fetchMedicines calls to reach autocomplete2.
     */
    public static final List callAutocomplete(MedicineSearchRepository medicineSearchRepository, String str) throws UnsupportedEncodingException, JSONException {
        return medicineSearchRepository.autocomplete2(str);
    }

    @Override
    public Single<List<Medicine>> fetchMedicines(String str) {
        Intrinsics.checkParameterIsNotNull(str, "searchTerm");
        // fromCallable defers the search until subscription and turns any exception from the
        // callable, checked ones included, into onError.
        Single<List<Medicine>> observable2 = Single.fromCallable(new Callable<List<Medicine>>() {
            @Override
            public final List<Medicine> call() throws UnsupportedEncodingException, JSONException {
                return MedicineSearchRepository.callAutocomplete(MedicineSearchRepository.this, str);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable2, "Single.fromCallable { autocomplete(searchTerm) }");
        return observable2;
    }

    public final List<Medicine> autocomplete2(String str) throws UnsupportedEncodingException, JSONException {
        // UTF-8 form encoding turns spaces into '+' and escapes reserved characters; e.g. "a b&c"
        // becomes "a+b%26c".
        String encode = URLEncoder.encode(str, ENCODING);
        // The products URL is a format string with one placeholder, which receives the encoded
        // term.
        String url = String.format(ApiEndpoints.SearchUrls.instance.getProductsUrl(), Arrays.copyOf(new Object[]{encode}, 1));
        Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");
        Request request = RequestFactory.INSTANCE.buildFilteredPostRequest(url);
        // executeRequest blocks until the response arrives and throws typed exceptions on failure,
        // so this call must not run on the main thread.
        return parseMedicines(ResponseBodyReader.instance.executeRequest(request));
    }

    public final List<Medicine> parseMedicines(String str) {
        JsonParser jsonParser = new JsonParser();
        JsonElement parse = jsonParser.parse(str);
        Intrinsics.checkExpressionValueIsNotNull(parse, "jsonParser.parse(response)");
        // If the response object has no "result" key this array is null, and Gson then returns a
        // null list instead of an empty one.
        JsonArray jsonArray = parse.getAsJsonObject().getAsJsonArray(RESULT_KEY);
        Gson gson = GsonUtils.INSTANCE.getGson();
        Type type = new MedicineListType().getType();
        // Unchecked cast; Gson builds one Medicine from each object in the array.
        return (List) gson.fromJson(jsonArray, type);
    }
}
