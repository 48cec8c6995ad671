/*
 * Builds OkHttp requests through the shared INSTANCE. Three helpers add header sets: platform
 * headers, auth headers whose Authorization comes from AuthHeaders.getHeaders, and token headers
 * using AuthHeaders.getAuthHeader. Each build method sets the URL, applies one set and, where a
 * JSON string is given, attaches it with the UTF-8 JSON media type; the HTTP verb each one uses is
 * noted where it is set.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestFactory {
   public static final RequestFactory INSTANCE = new RequestFactory();

   public final void addPlatformHeaders(Request.Builder builder) {
      // header() replaces any earlier value of the same name, while addHeader appends another.
      builder.header("Accept", "application/vnd.examplehealth.v4+json");
      StringBuilder platform = new StringBuilder("ExampleHealth");
      // The platform value joins an app name, a version and Android with hyphens; the same string
      // goes into two headers.
      String value = platform.append("-").append("1.18.0").append("-").append("Android").toString();
      builder.header("HKP-Platform", value);
      platform = new StringBuilder("ExampleHealth");
      value = platform.append("-").append("1.18.0").append("-").append("Android").toString();
      builder.header("X-1mgLabs-Platform", value);
      builder.addHeader("x-api-key", "YOUR_API_KEY");
   }

   public final void addAuthHeaders(Request.Builder builder) {
      // Auth and token sets send the same Accept and app-version; only the Authorization source
      // differs.
      builder.addHeader("Accept", "application/acmedoctors.v2");
      builder.addHeader("Authorization", AuthHeaders.INSTANCE.getHeaders());
      builder.addHeader("app-version", "1.18.0");
   }

   public final void addTokenHeaders(Request.Builder builder) {
      builder.addHeader("Accept", "application/acmedoctors.v2");
      builder.addHeader("Authorization", AuthHeaders.INSTANCE.getAuthHeader());
      builder.addHeader("app-version", "1.18.0");
   }

   public final void addFilterHeader(Request.Builder builder) throws JSONException {
      JSONArray filters = new JSONArray();
      JSONObject filter = new JSONObject();
      filter.put("saleable", 1);
      filters.put(filter);
      // Serializes to [{"saleable":1}], sent as the x-filter header value.
      String value = filters.toString();
      builder.addHeader("x-filter", value);
   }

   public final Request buildGetRequest(String url) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addTokenHeaders(builder);
      // No method is set, so OkHttp builds a GET.
      return builder.build();
   }

   public final Request buildAuthGetRequest(String url) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addAuthHeaders(builder);
      return builder.build();
   }

   public final MediaType jsonMediaType() {
      return MediaType.get("application/json; charset=utf-8");
   }

   public final Request buildFilteredPostRequest(String url) throws JSONException {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addTokenHeaders(builder);
      this.addFilterHeader(builder);
      // No body or method is set, so this is a GET carrying the token headers plus x-filter.
      return builder.build();
   }

   public final Request buildAuthPostRequest(String url, String json) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addAuthHeaders(builder);
      MediaType mediaType = this.jsonMediaType();
      // Goes out as PATCH; the JSON string is encoded with the charset named in the media type.
      builder.patch(RequestBody.create(mediaType, json));
      return builder.build();
   }

   public final Request buildTokenPutRequest(String url, String json) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addTokenHeaders(builder);
      MediaType mediaType = this.jsonMediaType();
      // Goes out as POST with the token headers.
      builder.post(RequestBody.create(mediaType, json));
      return builder.build();
   }

   public final Request buildAuthPutRequest(String url, String json) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addAuthHeaders(builder);
      MediaType mediaType = this.jsonMediaType();
      // Goes out as POST with the auth headers.
      builder.post(RequestBody.create(mediaType, json));
      return builder.build();
   }

   public final Request buildPlatformPostRequest(String url, String json) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addPlatformHeaders(builder);
      MediaType mediaType = this.jsonMediaType();
      // Goes out as POST with the platform headers.
      builder.post(RequestBody.create(mediaType, json));
      return builder.build();
   }

   public final Request buildPatchRequest(String url, String json) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addAuthHeaders(builder);
      MediaType mediaType = this.jsonMediaType();
      // Goes out as PUT with the auth headers.
      builder.put(RequestBody.create(mediaType, json));
      return builder.build();
   }

   public final Request buildMultipartRequest(String url, List<? extends File> files, Map<String, String> fields, MediaType mediaType) {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      this.addAuthHeaders(builder);
      MultipartBody.Builder multipart = new MultipartBody.Builder();
      // fields may be null and is then skipped; files must be non-null because it is iterated
      // directly.
      if (fields != null) {
         Iterator<Map.Entry<String, String>> entries = fields.entrySet().iterator();

         while(entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
         }
      }

      Iterator<? extends File> fileIterator = files.iterator();

      // Each file becomes its own part under the same field name, with the file's name as
      // filename, after all text fields; e.g. two fields and three files give five parts.
      while(fileIterator.hasNext()) {
         File file = fileIterator.next();
         String fieldName = FormFields.FILE.getFieldName();
         multipart.addFormDataPart(fieldName, file.getName(), RequestBody.create(mediaType, file));
      }

      multipart.setType(MultipartBody.FORM);
      // With null or empty fields and an empty file list, MultipartBody's build throws
      // IllegalStateException because there are no parts.
      builder.post(multipart.build());
      return builder.build();
   }
}
