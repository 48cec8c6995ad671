/*
 * Plugs ApiResult into Retrofit. get() inspects each service method's adapted type, and for
 * Call<ApiResult<T>> (the form a suspend function returning ApiResult<T> takes) it returns an
 * adapter that has the converter decode T and wraps the call in ApiResultCall. ApiResultCall
 * reports every outcome as a successful Response carrying Success or Failure, so the awaiting
 * coroutine gets a value rather than an exception for error statuses and failed calls. toResult
 * builds that value, and errorFor turns a status code and error body into the exception.
 */
package unnamed

import com.daltetix.consultation.network.AccessDeniedException
import com.daltetix.consultation.network.HttpException
import com.daltetix.consultation.network.ResourceNotFoundException
import com.daltetix.consultation.network.ServerErrorException
import com.daltetix.consultation.network.UnauthorizedAccessException
import com.daltetix.consultation.network.UnsupportedFileTypeException
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Retrofit suspend functions return ApiResult<T>: a 2xx answer becomes Success(body), an
 * error status the same exception ResponseBodyReader throws for it, and a failed call Failure.
 */
class ApiResultCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null declines the method, so Retrofit moves on to its other adapter factories.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // For Call<ApiResult<ApiResponse<X>>>, resultType is ApiResult<ApiResponse<X>> and
        // bodyType is ApiResponse<X>; a bare ApiResult without a type argument is declined on the
        // next line.
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        return object : CallAdapter<Any, Call<ApiResult<Any>>> {
            // The converter decodes the body as bodyType, not as ApiResult.
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResult<Any>> = ApiResultCall(call)
        }
    }

    private class ApiResultCall(private val delegate: Call<Any>) : Call<ApiResult<Any>> {
        override fun enqueue(callback: Callback<ApiResult<Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Error statuses also arrive here; they too are wrapped as a successful
                    // Response, with toResult putting a Failure inside.
                    callback.onResponse(this@ApiResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Whatever the delegate reports as a failure becomes Failure(t) instead of an
                    // error for the caller.
                    callback.onResponse(this@ApiResultCall, Response.success(ApiResult.Failure(t)))
                }
            })
        }

        /**
         * Only IOException is caught on this synchronous path; other exceptions from execute reach
         * the caller.
         */
        override fun execute(): Response<ApiResult<Any>> = try {
            Response.success(toResult(delegate.execute()))
        } catch (e: IOException) {
            Response.success(ApiResult.Failure(e))
        }

        /**
         * The clone is wrapped again so that it translates results as well.
         */
        override fun clone(): Call<ApiResult<Any>> = ApiResultCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        @JvmStatic
        fun create(): ApiResultCallAdapterFactory = ApiResultCallAdapterFactory()

        private fun toResult(response: Response<Any>): ApiResult<Any> {
            val body = response.body()
            if (response.isSuccessful && body != null) return ApiResult.Success(body)
            // A 2xx with no body, such as 204, becomes a Failure, so Success always holds a
            // non-null value.
            if (response.isSuccessful) return ApiResult.Failure(IOException("Empty answer from the server"))
            // A missing error body counts as an empty string.
            return ApiResult.Failure(errorFor(response.code(), response.errorBody()?.string() ?: ""))
        }

        /** The same status-to-exception pairing as ResponseBodyReader.executeCall. */
        fun errorFor(code: Int, body: String): Throwable {
            // Each status picks an exception type and a default text, which are handed to
            // fallbackIfBlank with the message safeExtractError read from the body. For example,
            // 401 gives AccessDeniedException, 403 gives UnauthorizedAccessException, 502 gives
            // ServerErrorException, and a status no branch matches, such as 409, gives an
            // HttpException with the could-not-reach text.
            val reader = ResponseBodyReader.instance
            val message = reader.safeExtractError(body)
            return when {
                code == 400 -> HttpException(reader.fallbackIfBlank(message, "Bad request. Try again later"))
                code == 401 -> AccessDeniedException(reader.fallbackIfBlank(message, "Access Denied"))
                code == 403 -> UnauthorizedAccessException(reader.fallbackIfBlank(message, "Your session has expired. Please login again."))
                code == 404 -> ResourceNotFoundException(reader.fallbackIfBlank(message, "Requested resource does not exist. Please try again."))
                code == 415 -> UnsupportedFileTypeException(reader.fallbackIfBlank(message, "Incorrect file type. Please try again."))
                code >= 500 -> ServerErrorException(reader.fallbackIfBlank(message, "Our servers are under maintenance. We would be back shortly."))
                else -> HttpException(reader.fallbackIfBlank(message, "Couldn't reach our servers. Please try again later."))
            }
        }
    }
}
