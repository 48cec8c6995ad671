/*
 * Wraps blocking HTTP calls for prescription details and templates in RxJava Single and
 * Completable sources. Each observe or async method builds a Callable that delegates to a public
 * blocking method, so no request is sent until someone subscribes, and the work runs on whatever
 * scheduler the subscriber chooses. The blocking methods take a URL format from ApiEndpoints, fill
 * its placeholder with String.format, and build an authorized GET or PUT through RequestFactory.
 * They run it through ResponseBodyReader and map the body with the shared Gson instance. The class
 * has no fields, so calls share no state.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.Completable;
import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.RxDetail;
import com.daltetix.consultation.rx.template.erx.ErxTemplate;
import com.daltetix.consultation.rx.template.erx.Template;


import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErxRepository implements RxRepository {
   @Override
   public Single<RxDetail> observeRxDetail(final String conversationId) {
      Callable<RxDetail> callable = new Callable<RxDetail>() {
         @Override
         public final RxDetail call() {
            return ErxRepository.this.fetchRxDetail(conversationId);
         }
      };
      // fromCallable defers fetchRxDetail until subscription; any exception it throws reaches the
      // subscriber as onError, and a null result also becomes an error rather than an emitted
      // value.
      Single<RxDetail> observable = Single.fromCallable(callable);
      return observable;
   }

   @Override
   public Single<ErxTemplate> observeTemplateById(final int id) {
      Callable<ErxTemplate> callable = new Callable<ErxTemplate>() {
         @Override
         public final ErxTemplate call() {
            return ErxRepository.this.fetchTemplateById(id);
         }
      };
      Single<ErxTemplate> single = Single.fromCallable(callable);
      return single;
   }

   @Override
   public Single<RxDetail> observeCurrentRxDetail() {
      Callable<RxDetail> callable = new Callable<RxDetail>() {
         @Override
         public final RxDetail call() {
            return ErxRepository.this.fetchCurrentRxDetail();
         }
      };
      Single<RxDetail> single = Single.fromCallable(callable);
      return single;
   }

   @Override
   public Completable saveTemplateAsync(final ErxTemplate erxTemplate) {
      Callable<Void> callable = new Callable<Void>() {
         @Override
         public final Void call() {
            return ErxRepository.this.saveTemplate(erxTemplate);
         }
      };
      // Completable.fromCallable ignores the callable's return value, so the null Void from
      // saveTemplate simply completes the source.
      Completable completable = Completable.fromCallable(callable);
      return completable;
   }

   @Override
   public Single<Integer> submitDetailAsync(final PrescriptionDetail detail, final String conversationId) {
      Callable<Integer> callable = new Callable<Integer>() {
         // call declares JSONException because parseCount can throw it; the Single delivers that
         // failure as onError.
         @Override
         public Integer call() throws JSONException {
            return ErxRepository.this.submitPrescriptionDetail(detail, conversationId);
         }
      };
      Single<Integer> single = Single.fromCallable(callable);
      return single;
   }

   @Override
   public Single<ErxTemplate> observeTemplateByConversation(final String conversationId) {
      Callable<ErxTemplate> callable = new Callable<ErxTemplate>() {
         @Override
         public final ErxTemplate call() {
            return ErxRepository.this.fetchTemplateByConversation(conversationId);
         }
      };
      Single<ErxTemplate> single = Single.fromCallable(callable);
      return single;
   }

   @Override
   public Completable updateTemplateAsync(final ErxTemplate template) {
      Callable<Void> callable = new Callable<Void>() {
         @Override
         public final Void call() {
            return ErxRepository.this.updateTemplate(template);
         }
      };
      Completable completable = Completable.fromCallable(callable);
      return completable;
   }

   public final Void saveTemplate(ErxTemplate erxTemplate) {
      String url = ApiEndpoints.ErxTemplateUrls.instance.getCreateErxTemplateUrl();
      // The whole template is serialized as the PUT body; this create URL takes no placeholder, so
      // nothing is formatted into it.
      String jsonBody = GsonUtils.INSTANCE.getGsonObject().toJson((Object)erxTemplate);
      Request request = RequestFactory.INSTANCE.buildAuthPutRequest(url, jsonBody);
      // The response body is discarded; only whether executeRequest returns or throws affects the
      // Completable.
      ResponseBodyReader.instance.executeRequest(request);
      return null;
   }

   public final RxDetail fetchRxDetail(String conversationId) {
      String format = ApiEndpoints.ErxUrls.instance.getNewErxUrl();
      Object[] args = new Object[]{conversationId};
      // String.format puts the conversation id into the endpoint's placeholder; Arrays.copyOf only
      // hands over a same-length copy of the one-element argument array.
      String url = String.format(format, Arrays.copyOf(args, args.length));
      Request request = RequestFactory.INSTANCE.buildAuthGetRequest(url);
      String response = ResponseBodyReader.instance.executeRequest(request);
      // Gson maps the body onto RxDetail; if that yields null, the wrapping Single reports an
      // error instead of emitting.
      RxDetail rxdetail = (RxDetail)GsonUtils.INSTANCE.getGsonObject().fromJson(response, RxDetail.class);
      return rxdetail;
   }

   public final ErxTemplate fetchTemplateById(int id) {
      String format = ApiEndpoints.ErxTemplateUrls.instance.getErxTemplateUrl();
      // The int id is autoboxed to Integer so it can fill the format's placeholder.
      Object[] args = new Object[]{id};
      String url = String.format(format, Arrays.copyOf(args, args.length));
      Request request = RequestFactory.INSTANCE.buildAuthGetRequest(url);
      String response = ResponseBodyReader.instance.executeRequest(request);
      Object parsed = GsonUtils.INSTANCE.getGsonObject().fromJson(response, ErxTemplate.class);
      return (ErxTemplate)parsed;
   }

   public final ErxTemplate fetchTemplateByConversation(String conversationId) {
      String format = ApiEndpoints.ErxTemplateUrls.instance.getConversationTemplateUrl();
      Object[] args = new Object[]{conversationId};
      String url = String.format(format, Arrays.copyOf(args, args.length));
      Request request = RequestFactory.INSTANCE.buildAuthGetRequest(url);
      String response = ResponseBodyReader.instance.executeRequest(request);
      Object parsed = GsonUtils.INSTANCE.getGsonObject().fromJson(response, ErxTemplate.class);
      return (ErxTemplate)parsed;
   }

   public final RxDetail fetchCurrentRxDetail() {
      // This endpoint has no placeholder, so the URL is used as is and the response is parsed as
      // an RxDetail.
      String url = ApiEndpoints.ErxTemplateUrls.instance.getNewErxTemplateUrl();
      Request request = RequestFactory.INSTANCE.buildAuthGetRequest(url);
      String response = ResponseBodyReader.instance.executeRequest(request);
      Object parsed = GsonUtils.INSTANCE.getGsonObject().fromJson(response, RxDetail.class);
      return (RxDetail)parsed;
   }

   /**
    * Reads the integer stored under the id key named by ExtraKeys; for a body like {"<that key>":
    * 42} it returns 42. It throws JSONException if the body is not a JSON object or the key is
    * missing or not numeric.
    */
   public final int parseCount(String response) throws JSONException {
      return new JSONObject(response).getInt(ExtraKeys.Companion.getIdKey());
   }

   public final int submitPrescriptionDetail(PrescriptionDetail detail, String conversationId) throws JSONException {
      String format = ApiEndpoints.ErxUrls.instance.getCreateErxUrl();
      Object[] args = new Object[]{conversationId};
      String url = String.format(format, Arrays.copyOf(args, args.length));
      String jsonBody = GsonUtils.INSTANCE.getGsonObject().toJson(detail);
      Request request = RequestFactory.INSTANCE.buildAuthPutRequest(url, jsonBody);
      // The integer parsed from the response becomes the value emitted by submitDetailAsync.
      return this.parseCount(ResponseBodyReader.instance.executeRequest(request));
   }

   public final Void updateTemplate(ErxTemplate template) {
      String format = ApiEndpoints.ErxTemplateUrls.instance.getUpdateErxTemplateUrl();
      Object[] args = new Object[1];
      Template currentTemplate = template.getTemplate();
      // Failing here, when the inner template is missing, stops the method before any request is
      // built or sent.
      if(currentTemplate == null) {
         throw new NullPointerException();
      }

      // The inner template's id goes into the URL, while the outer ErxTemplate, wrapper included,
      // is sent as the body.
      args[0] = currentTemplate.getId();
      String url = String.format(format, Arrays.copyOf(args, args.length));
      String jsonBody = GsonUtils.INSTANCE.getGsonObject().toJson((Object)template);
      Request request = RequestFactory.INSTANCE.buildAuthPutRequest(url, jsonBody);
      ResponseBodyReader.instance.executeRequest(request);
      return null;
   }
}
