/*
 * Runs an OkHttp request synchronously and returns the response body as text, turning failures
 * into typed exceptions. executeRequest requires the application context and a network connection,
 * then hands the request to executeCall with the shared client. A success returns the body. A
 * failed status becomes an exception whose message is the body's JSON error field, or a fixed
 * fallback when that field is missing or the body isn't JSON. Checked exceptions such as
 * IOException pass through rethrow unchanged, so callers can receive them even though no method
 * declares them.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.daltetix.consultation.BaseApplication;
import com.daltetix.consultation.R;
import com.daltetix.consultation.network.AccessDeniedException;
import com.daltetix.consultation.network.HttpException;
import com.daltetix.consultation.network.NoNetworkException;
import com.daltetix.consultation.network.ResourceNotFoundException;
import com.daltetix.consultation.network.ServerErrorException;
import com.daltetix.consultation.network.UnauthorizedAccessException;
import com.daltetix.consultation.network.UnsupportedFileTypeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;


public final class ResponseBodyReader {
    public static final ResponseBodyReader instance = new ResponseBodyReader();

    /**
     * Reads the whole body before checking the status, because that text is needed either as the
     * result or as the source of the error message.
     */
    public final String executeCall(final OkHttpClient callExecutor, Request request) {
        try {
            Response call = callExecutor.newCall(request).execute();
            ResponseBody body = call.body();
            // A response without a body throws a null-pointer exception, which the catch below
            // passes on unchanged.
            if (body == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // string() consumes the body and closes it, so the body can be read only once.
            String string = body.string();
            if (call.isSuccessful()) {
                return string;
            }
            String safeExtractError = safeExtractError(string);
            ResponseBody body2 = call.body();
            if (body2 != null) {
                body2.close();
            }
            // Statuses are checked in this order: 401 maps to AccessDeniedException and 403 to
            // UnauthorizedAccessException. E.g. a 404 with a non-JSON body gets "" from
            // safeExtractError and so throws with the not-found fallback text.
            if (call.code() == 400) {
                safeExtractError = fallbackIfBlank(safeExtractError, "Bad request. Try again later");
                throw new HttpException(safeExtractError);
            }
            if (call.code() == 401) {
                safeExtractError = fallbackIfBlank(safeExtractError, "Access Denied");
                throw new AccessDeniedException(safeExtractError);
            }
            if (call.code() == 404) {
                safeExtractError = fallbackIfBlank(safeExtractError, "Requested resource does not exist. Please try again.");
                throw new ResourceNotFoundException(safeExtractError);
            }
            if (call.code() == 403) {
                safeExtractError = fallbackIfBlank(safeExtractError, "Your session has expired. Please login again.");
                throw new UnauthorizedAccessException(safeExtractError);
            }
            if (call.code() == 415) {
                safeExtractError = fallbackIfBlank(safeExtractError, "Incorrect file type. Please try again.");
                throw new UnsupportedFileTypeException(safeExtractError);
            }
            // Any status from 500 up is a server error; failed statuses not matched above, such as
            // 409, fall through to a generic HttpException.
            if (call.code() >= 500) {
                safeExtractError = fallbackIfBlank(safeExtractError, "Our servers are under maintenance. We would be back shortly.");
                throw new ServerErrorException(safeExtractError);
            }
            safeExtractError = fallbackIfBlank(safeExtractError, "Couldn't reach our servers. Please try again later.");
            throw new HttpException(safeExtractError);
        } catch (Throwable throwable) {
            // Every throwable, including the typed exceptions thrown above, leaves through rethrow
            // as the same object, so nothing is wrapped or lost.
            throw rethrow(throwable);
        }
    }


    /**
     * Keeps the server's message unless CharSequenceUtils reports it null or empty; only then is
     * the fixed text used.
     */
    public final String fallbackIfBlank(String str, String str2) {
        return CharSequenceUtils.INSTANCE.isNullOrEmpty(str) ? str2 : str;
    }


    /**
     * Entry point used by MedicineSearchRepository; it blocks the calling thread for the whole
     * call.
     */
    public final String executeRequest(Request request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        AuthHeaders authHeaders = AuthHeaders.INSTANCE;
        Context context = BaseApplication.Companion.getAppContext();
        // A null application context throws a null-pointer exception instead of reporting that
        // there is no network.
        if (context != null) {
            if (authHeaders.isNetworkConnected(context)) {
                return executeCall(HttpClientProvider.INSTANCE.getCallExecutor(), request);
            }
            Context context2 = BaseApplication.Companion.getAppContext();
            if (context2 != null) {
                String string = context2.getResources().getString(R.string.no_network_msg);
                Intrinsics.checkExpressionValueIsNotNull(string, "BaseApplication.context!…(R.string.no_network_msg)");
                // Without a connection the request is never sent; the message comes from the
                // no_network_msg string resource.
                throw rethrow(new NoNetworkException(string));
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }


    /**
     * A body that isn't a JSON object yields "", so the caller falls back to its fixed message.
     */
    public final String safeExtractError(String str) {
        try {
            return extractErrorMessage(str);
        } catch (JSONException jSONException) {
            return "";
        }
    }


    /**
     * Returns the value under the error key, or "" when that key is missing or JSON null; e.g. a
     * body mapping that key to "Invalid token" gives "Invalid token".
     */
    public final String extractErrorMessage(String str) throws JSONException {
        JSONObject jSONObject = new JSONObject(str);
        String string = "";
        if (!jSONObject.isNull(ExtraKeys.Companion.getErrorKey())) {
            String string2 = jSONObject.getString(ExtraKeys.Companion.getErrorKey());
            Intrinsics.checkExpressionValueIsNotNull(string2, "response.getString(ParserConstants.ERROR)");
            string = string2;
        }
        return string;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, and the cast is erased, so the original
        // throwable is thrown as is. The declared return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

}
