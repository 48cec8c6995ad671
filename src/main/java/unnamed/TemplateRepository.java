/*
 * Loads, updates and creates conversation templates over the network for
 * ConversationTemplateSource. Each interface method wraps a blocking helper in Single or
 * Completable fromCallable, so no request runs until subscription, and whatever the helper throws
 * reaches the subscriber as an error. The helpers format an endpoint URL, build an authenticated
 * request with RequestFactory, execute it with ResponseBodyReader and convert with Gson.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.Completable;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.Arrays;

import okhttp3.Request;
import java.util.concurrent.Callable;

public final class TemplateRepository implements ConversationTemplateSource {

    @Override
    public Single<ConversationTemplate> loadTemplate( int id) {

        Single<ConversationTemplate> single = Single.fromCallable(new Callable() {
            public ConversationTemplate call() {
                return getDetails(id);
            }
        });

        return single;
    }

    @Override
    public Completable updateTemplate(ConversationTemplate template) {
        Completable completable = Completable.fromCallable(new Callable<Object>() {
            public final Object call() {
                // Completable ignores the returned value, so the null from update is enough.
                return update(template);
            }
        });

        return completable;
    }

    @Override
    public Completable createTemplate(ConversationTemplate template) {
        Completable completable = Completable.fromCallable(new Callable<Object>() {
            public final Object call() {
                return create(template);
            }
        });

        return completable;
    }


    public final ConversationTemplate getDetails( int messageTemplateId) {

        // The id fills the URL format from ApiEndpoints; copyOf just yields the one-element
        // argument array, so id 42 gives the details URL with 42 in its placeholder.
        String format = String.format(ApiEndpoints.MessageTemplateUrls.instance.getMessageTemplateDetailsUrl(), Arrays.copyOf(new Object[]{messageTemplateId}, 1));
        Request request = RequestFactory.INSTANCE.buildAuthGetRequest(format);

        String response = ResponseBodyReader.instance.executeRequest(request);

        // The response text is parsed into a ConversationTemplate and cast back from Object.
        Object template = GsonUtils.INSTANCE.getGsonObject().fromJson(response, ConversationTemplate.class);
        return (ConversationTemplate)template;
    }

    public final Void update(ConversationTemplate template) {
        String format = String.format(ApiEndpoints.MessageTemplateUrls.instance.getUpdateMessageTemplateUrl(), Arrays.copyOf(new Object[]{template.getId()}, 1));

        // The whole template is sent as JSON in the PUT body, and its id also goes into the URL.
        String json = GsonUtils.INSTANCE.getGsonObject().toJson(template);
        Request request = RequestFactory.INSTANCE.buildAuthPutRequest(format, json);
        ResponseBodyReader.instance.executeRequest(request);
        return null;
    }

    public final Void create(ConversationTemplate template) {
        String url = ApiEndpoints.MessageTemplateUrls.instance.getCreateMessageTemplateUrl();

        String json = GsonUtils.INSTANCE.getGsonObject().toJson(template);

        RequestFactory requestFactory = RequestFactory.INSTANCE;
        Request request = requestFactory.buildAuthPutRequest(url, json);

        ResponseBodyReader.instance.executeRequest(request);
        return null;
    }
}
