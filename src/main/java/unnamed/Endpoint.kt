package unnamed

/**
 * Base URL of the Retrofit services: the environment's base URL as a directory.
 */
object Endpoint {
    fun getBaseUrl(): String = EnvironmentConfig.get().getBaseUrl() + "/"
}
