package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared instance. Every builder sets the URL, then a header set, and optionally a JSON body.
 */
public final class RequestFactory {
   public static final RequestFactory INSTANCE = new RequestFactory();

   public final void addPlatformHeaders(oj1.a builder) {
      builder.c("Accept", "application/vnd.examplehealth.v4+json");
      StringBuilder platform = new StringBuilder("ExampleHealth");
      // Joins the app name, the version and "Android" with hyphens. The same string goes under
      // both platform header names.
      String value = platform.append("-").append("1.18.0").append("-").append("Android").toString();
      builder.c("HKP-Platform", value);
      platform = new StringBuilder("ExampleHealth");
      value = platform.append("-").append("1.18.0").append("-").append("Android").toString();
      builder.c("X-1mgLabs-Platform", value);
      builder.a("x-api-key", "YOUR_API_KEY");
   }

   /**
    * Differs from addTokenHeaders only in which AuthHeaders value is sent as Authorization.
    */
   public final void addAuthHeaders(oj1.a builder) {
      builder.a("Accept", "application/acmedoctors.v2");
      builder.a("Authorization", AuthHeaders.INSTANCE.getHeaders());
      builder.a("app-version", "1.18.0");
   }

   public final void addTokenHeaders(oj1.a builder) {
      builder.a("Accept", "application/acmedoctors.v2");
      builder.a("Authorization", AuthHeaders.INSTANCE.getAuthHeader());
      builder.a("app-version", "1.18.0");
   }

   public final void addFilterHeader(oj1.a builder) throws JSONException {
      JSONArray filters = new JSONArray();
      JSONObject filter = new JSONObject();
      // Produces the header value [{"saleable":1}], an array holding one object.
      filter.put("saleable", 1);
      filters.put(filter);
      String value = filters.toString();
      builder.a("x-filter", value);
   }

   public final oj1 buildGetRequest(String url) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addTokenHeaders(builder);
      return builder.b();
   }

   public final oj1 buildAuthGetRequest(String url) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addAuthHeaders(builder);
      return builder.b();
   }

   public final lj1 jsonMediaType() {
      return lj1.f.b("application/json; charset=utf-8");
   }

   public final oj1 buildFilteredPostRequest(String url) throws JSONException {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addTokenHeaders(builder);
      this.addFilterHeader(builder);
      return builder.b();
   }

   public final oj1 buildAuthPostRequest(String url, String json) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addAuthHeaders(builder);
      lj1 mediaType = this.jsonMediaType();
      // The JSON string is sent with the UTF-8 JSON media type from jsonMediaType.
      builder.f(pj1.a_3.d(mediaType, json));
      return builder.b();
   }

   public final oj1 buildTokenPutRequest(String url, String json) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addTokenHeaders(builder);
      lj1 mediaType = this.jsonMediaType();
      builder.g(pj1.a_3.d(mediaType, json));
      return builder.b();
   }

   public final oj1 buildAuthPutRequest(String url, String json) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addAuthHeaders(builder);
      lj1 mediaType = this.jsonMediaType();
      builder.g(pj1.a_3.d(mediaType, json));
      return builder.b();
   }

   public final oj1 buildPlatformPostRequest(String url, String json) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addPlatformHeaders(builder);
      lj1 mediaType = this.jsonMediaType();
      builder.g(pj1.a_3.d(mediaType, json));
      return builder.b();
   }

   public final oj1 buildPatchRequest(String url, String json) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addAuthHeaders(builder);
      lj1 mediaType = this.jsonMediaType();
      builder.h(pj1.a_3.d(mediaType, json));
      return builder.b();
   }

   /**
    * fields may be null and is then skipped. files must not be null, since it is iterated
    * unconditionally.
    */
   public final oj1 buildMultipartRequest(String url, List<? extends File> files, Map<String, String> fields, lj1 mediaType) {
      oj1.a builder = new oj1.a();
      builder.j(url);
      this.addAuthHeaders(builder);
      mj1.a multipart = new mj1.a(null, 1, null);
      if (fields != null) {
         Iterator<Map.Entry<String, String>> entries = fields.entrySet().iterator();

         while(entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            // Text fields are added before any file, in the map's own iteration order.
            multipart.a(entry.getKey(), entry.getValue());
         }
      }

      Iterator<? extends File> fileIterator = files.iterator();

      while(fileIterator.hasNext()) {
         File file = fileIterator.next();
         String fieldName = FormFields.FILE.getFieldName();
         // Every file goes under the same field name, named by File.getName and typed with the one
         // mediaType given.
         multipart.b(fieldName, file.getName(), pj1.a_3.c(mediaType, file));
      }

      multipart.e(mj1.h);
      builder.g(multipart.d());
      return builder.b();
   }
}
