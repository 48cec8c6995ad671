/*
 * Wraps blocking HTTP calls for templates in lazy Rx sources: removeTemplate defers deleteById to
 * a Completable and listTemplates defers fetchTemplateListing to a Single. No request runs until
 * subscription, and exceptions from the blocking code reach the subscriber as errors. Both build
 * the URL by formatting an endpoint pattern, make an authorized request through RequestFactory and
 * execute it with ResponseBodyReader; the listing response is parsed with Gson into a
 * TemplateListing.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.Completable;
import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.rx.template.erx.TemplateListing;

import com.google.gson.Gson;

import java.util.Arrays;

import okhttp3.Request;
import java.util.concurrent.Callable;

public final class TemplateRepositoryImpl implements TemplateRepository3 {

  /**
   * Sends an authorized PUT with an empty body to the formatted delete URL; the response text is
   * ignored and null is returned, which Completable.fromCallable treats as plain completion.
   */
  public final Void deleteById(int id) {

    String apiUrl = ApiEndpoints.ErxTemplateUrls.instance.getDeleteErxTemplateUrl();

    Object[] args = new Object[]{id};

    String result = String.format(apiUrl, Arrays.copyOf(args, args.length));

    Intrinsics.checkExpressionValueIsNotNull(result, "java.lang.String.format(format, *args)");

    String body = new String();
    Request request = RequestFactory.INSTANCE.buildAuthPutRequest(result, body);

    ResponseBodyReader.instance.executeRequest(request);

    return null;
  }

  /**
   * Static bridge the anonymous Callable in removeTemplate calls to reach deleteById.
   */
  public static final Void deleteCallable(TemplateRepositoryImpl obj, int id) {
    return obj.deleteById(id);
  }

  @Override
  public Completable removeTemplate(int id) {

    Callable<?> callable = new Callable () {
      public final Void call() {
        return deleteCallable(TemplateRepositoryImpl.this, id);
      }
    };

    Completable completable = Completable.fromCallable(callable);

    Intrinsics.checkNotNullExpressionValue(completable, "Completable.fromCallable { delete(id) }");

    return completable;
  }

  /**
   * When CharSequenceUtils.isNullOrEmpty rejects conversationId, the two-argument pattern is used:
   * page 1 and perPage 20 with an empty id format getErxTemplatesUrl with 1 and 20; otherwise the
   * id is passed as a third argument to the conversation pattern.
   */
  public final TemplateListing fetchTemplateListing(int page, int perPage, String conversationId) {
    String apiUrl;

    if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(conversationId)) {
      apiUrl = ApiEndpoints.ErxTemplateUrls.instance.getErxTemplatesWithConversationUrl();

      Object[] args2 = new Object[]{page, perPage, conversationId};

      String formattedConversationUrl = String.format(apiUrl, Arrays.copyOf(args2, args2.length));

      Intrinsics.checkExpressionValueIsNotNull(formattedConversationUrl,
              "java.lang.String.format(format, *args)");

      apiUrl = formattedConversationUrl;
    } else {
      apiUrl = ApiEndpoints.ErxTemplateUrls.instance.getErxTemplatesUrl();

      Object[] args = new Object[]{page, perPage};

      String formattedTemplateUrl = String.format(apiUrl, Arrays.copyOf(args, args.length));

      Intrinsics.checkExpressionValueIsNotNull(formattedTemplateUrl,
              "java.lang.String.format(format, *args)");

      apiUrl = formattedTemplateUrl;
    }

    Request listApiRequest = RequestFactory.INSTANCE.buildAuthGetRequest(apiUrl);

    String responseStr = ResponseBodyReader.instance.executeRequest(listApiRequest);

    Gson gson = GsonUtils.INSTANCE.getGson();

    // Gson returns null for empty input, which the check below turns into a NullPointerException
    // instead of a null result.
    Object temp = gson.fromJson(responseStr, TemplateListing.class);
    Intrinsics.checkNotNullExpressionValue(temp, "GsonUtils.gsonObject.fro\u2026plateListing::class.java)");

    return (TemplateListing) temp;
  }

  /**
   * Static bridge the anonymous Callable in listTemplates calls to reach fetchTemplateListing.
   */
  public static final TemplateListing fetchCallable(
          TemplateRepositoryImpl repository, int page, int perPage, String conversationId) {
    TemplateListing result = repository.fetchTemplateListing(page, perPage, conversationId);
    return result;
  }

  @Override
  public Single<TemplateListing> listTemplates(
          int page, int perPage, String conversationId) {
    // The id must be non-null, but an empty string is accepted and selects the URL without a
    // conversation.
    Intrinsics.checkNotNullParameter(conversationId, "convesationId");

    Callable<TemplateListing> callable = new Callable () {
      public final TemplateListing call() {
        return fetchCallable(TemplateRepositoryImpl.this, page, perPage, conversationId);
      }
    };

    Single<TemplateListing> single = Single.fromCallable(callable);

    Intrinsics.checkNotNullExpressionValue(single, "Single.fromCallable { ge\u2026PerPage, convesationId) }");

    return single;
  }
}
