/*
 * Message-template data source: deleteTemplate and getListing wrap blocking HTTP calls in
 * Completable and Single so they run only on subscription, and any thrown exception becomes the
 * stream's error. Both build their URL by formatting a template from
 * ApiEndpoints.MessageTemplateUrls, then send an authenticated request through RequestFactory and
 * ResponseBodyReader.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.Completable;
import kotlin.jvm.internal.Intrinsics;
import com.daltetix.consultation.rx.template.conversation.listing.TemplateListing;

import java.util.Arrays;

import okhttp3.Request;
import java.util.concurrent.Callable;

public final class TemplateRepository2 implements TemplateSource {
    @Override // unnamed.TemplateSource
    public Completable deleteTemplate(final int id) {
        Completable completable = Completable.fromCallable(new Callable<Object>() {
            @Override // java.util.concurrent.Callable
            public final Void call() {
                return TemplateRepository2.this.deleteById(id);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable { delete(id) }");
        return completable;
    }

    @Override // unnamed.TemplateSource
    public Single<TemplateListing> getListing(final int pageNumber, final int itemsPerPage) {
        Single<TemplateListing> single = Single.fromCallable(new Callable<TemplateListing>() {
            @Override // java.util.concurrent.Callable
            public final TemplateListing call() {
                return TemplateRepository2.this.fetchListing(pageNumber, itemsPerPage);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { ge…geNumber, itemsPerPage) }");
        return single;
    }

    public final Void deleteById(int id) {
        // The id is the only format argument, so a template expecting more than one argument would
        // make String.format throw.
        String format = String.format(ApiEndpoints.MessageTemplateUrls.instance.getDeleteMessageTemplateUrl(), Arrays.copyOf(new Object[]{Integer.valueOf(id)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        // Deletion is sent as an authenticated PUT with an empty body, and the response is
        // discarded.
        Request buildAuthPutRequest = RequestFactory.INSTANCE.buildAuthPutRequest(format, new String());
        ResponseBodyReader.instance.executeRequest(buildAuthPutRequest);
        return null;
    }

    public final TemplateListing fetchListing(int pageNumber, int itemsPerPage) {
        // Arguments go in as page, then size: pageNumber 2 and itemsPerPage 20 fill the template's
        // first and second placeholders with 2 and 20.
        String format = String.format(ApiEndpoints.MessageTemplateUrls.instance.getMessageTemplatesUrl(), Arrays.copyOf(new Object[]{Integer.valueOf(pageNumber), Integer.valueOf(itemsPerPage)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        // The response body is parsed by Gson into a TemplateListing; a null result would make
        // Single.fromCallable signal an error instead of a value.
        return (TemplateListing) GsonUtils.INSTANCE.getGsonObject().fromJson(ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(format)), TemplateListing.class);
    }
}
