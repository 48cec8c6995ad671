package unnamed

/**
 * The outcome of a Retrofit call of the newer screens: the decoded body, or the failure (an
 * IOException, or the app's HttpException family for an error status). Made by
 * ApiResultCallAdapterFactory for suspend functions that return ApiResult<...>.
 */
sealed class ApiResult<out T> {
    class Success<out T>(val value: T) : ApiResult<T>()
    class Failure(val error: Throwable) : ApiResult<Nothing>()
}
