package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the doctor's session headers (RequestFactory.addAuthHeaders) to every Retrofit request. */
class AuthHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        RequestFactory.INSTANCE.addAuthHeaders(builder)
        return chain.proceed(builder.build())
    }
}
