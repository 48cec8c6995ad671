/*
 * Updates a conversation's bookmark flag on the server and returns the parsed result as a Single.
 * load passes the work to updateBookmark. updateBookmark puts the conversation id into the
 * bookmark URL template, builds the JSON body and sends it as a PUT from buildAuthPutRequest. The
 * response body then goes to BookmarkResponseParser.
 */
package unnamed;

import io.reactivex.Single;
import okhttp3.Request;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends request to the platform and handles the response
 */

public final class BookmarkRepository implements ResponseLoader {

  public static final String BOOKMARK_KEY = "bookmark";

  @Override public Single<ResponseWrapper> load(String conversationId, boolean status) {
    Intrinsics.checkParameterIsNotNull(conversationId, "conversationId");
    // Single.fromCallable sends nothing until subscription, and the request runs on the
    // subscriber's scheduler. A JSONException thrown by updateBookmark reaches the subscriber as
    // an error.
    Single<ResponseWrapper> single =
        Single.fromCallable(new Callable<ResponseWrapper>() {

          @Override public ResponseWrapper call() throws JSONException {
            return updateBookmark(conversationId, status);
          }
        });
    Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { up…conversationId, status) }");
    return single;
  }

  public final ResponseWrapper updateBookmark(String conversationId, boolean status)
      throws JSONException {
    String format = String.format(ApiEndpoints.instance.getBookmarkUrl(), conversationId);
    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
    String url = format;
    String json = buildBookmarkJson(status);
    Request response = RequestFactory.INSTANCE.buildAuthPutRequest(url, json);
    String responseBody = ResponseBodyReader.instance.executeRequest(response);
    return BookmarkResponseParser.INSTANCE.parse(responseBody);
  }

  /**
   * For status true the body is {"bookmark":true}, and for false it is {"bookmark":false}.
   */
  public final String buildBookmarkJson(boolean status) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(BOOKMARK_KEY, status);
    String result = jsonObject.toString();
    Intrinsics.checkExpressionValueIsNotNull(result, "jsonObject.toString()");
    return result;
  }
}
