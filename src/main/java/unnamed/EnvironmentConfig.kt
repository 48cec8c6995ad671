package unnamed

import com.daltetix.consultation.BuildConfig

/**
 * The hosts of the environment the app runs against. All of them are the build's BASE_URL, or the
 * "backend.url" system property where a run sets one (tests running side by side).
 */
object EnvironmentConfig {
    private val environment = Environment(System.getProperty("backend.url", BuildConfig.BASE_URL))

    fun get(): Environment = environment

    class Environment(private val host: String) {
        fun getBaseUrl(): String = host
        fun getApiHost(): String = host
        fun getAppsHost(): String = host
        fun getSiteHost(): String = host
        // ApiEndpoints.SearchUrls.testsUrl appends "v4/tests" with no slash of its own.
        fun getTestsHost(): String = "$host/"
    }
}
