/*
 * Builds the Retrofit clients used for network calls. init stores a weak reference to a Context,
 * which is later used for the cookie store, the disk cache and the Chucker interceptor.
 * getRetrofit builds one instance lazily, with lenient Gson and snake_case field names.
 * createRetrofit builds a fresh instance with one custom type adapter on every call. Both clients
 * get their OkHttpClient from createHttpClient. init must run before either is used, because
 * reading the unset lateinit reference throws.
 */
package com.daltetix.consultation.network

import android.content.Context
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.daltetix.consultation.BuildConfig
import unnamed.ApiResultCallAdapterFactory
import unnamed.AuthHeadersInterceptor
import unnamed.Endpoint
import unnamed.enableTls12OnPreLollipop

class RetrofitHandler {

    companion object {

        /**
         * Being weak, the reference can be cleared, so the context getter can return null even
         * after init.
         */
        private lateinit var contextWeakReference: WeakReference<Context>

        fun init(context: Context) {
            contextWeakReference = WeakReference(context)
        }

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getRetrofit share
         * one Retrofit.
         */
        private val instanceLazy: Lazy<Retrofit> = lazy {
            val gsonBuilder = GsonBuilder().apply {
                setLenient()
                // Maps fields to JSON names, e.g. phoneAccessToken to phone_access_token.
                setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            }.create()

            return@lazy Retrofit.Builder()
                .baseUrl(Endpoint.getBaseUrl())
                .addCallAdapterFactory(ApiResultCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
                .client(createHttpClient())
                .build()
        }

        private fun createHttpClient(): OkHttpClient {
            val logging = HttpLoggingInterceptor()
            val httpClientBuilder = OkHttpClient.Builder().apply {
                retryOnConnectionFailure(true)
            }
            val env = BuildConfig.BUILD_TYPE
            // Any build type other than "release", such as "debug", gets full body logging and
            // Chucker.
            if ("release" != env) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY)
                httpClientBuilder.addInterceptor(logging)

                // Chucker is added only if the weakly held context still exists when the client is
                // built.
                val chuckerInterceptor = context?.let { ChuckerInterceptor(it) }
                if (chuckerInterceptor != null) {
                    httpClientBuilder
                        .addInterceptor(chuckerInterceptor)
                }
            } else {
                logging.setLevel(HttpLoggingInterceptor.Level.NONE)
            }

            configureTimeouts(httpClientBuilder)

            // OkHttp runs application interceptors in the order they are added, so logging and
            // Chucker see each request before AuthHeadersInterceptor handles it.
            return httpClientBuilder.enableTls12OnPreLollipop().cookieJar(
                cookieJar
            ).cache(createCache()).addInterceptor(AuthHeadersInterceptor()).build()
        }

        /**
         * One Cache is kept for every client built here, so getRetrofit and each createRetrofit
         * call reuse the same cache directory.
         */
        private var sharedCache: Cache? = null

        /**
         * The lock is on the companion object, so two concurrent first calls create only one
         * Cache.
         */
        @Synchronized
        private fun createCache(): Cache? {
            sharedCache?.let { return it }
            // Without a context the client is built with no cache, and sharedCache stays null, so
            // a later call tries again.
            val context = context ?: return null
            val cacheDirectory = context.cacheDir
            // 5 * 1024 * 1024 = 5,242,880 bytes.
            val cacheSize = 5 * 1024 * 1024 // 5MB cache size
            return Cache(cacheDirectory, cacheSize.toLong()).also { sharedCache = it }
        }

        /**
         * Each call builds a new Retrofit and a new OkHttpClient, but they share the cookie jar
         * and the cache.
         */
        fun createRetrofit(type: Type, typeAdapter: Any): Retrofit {
            return Retrofit.Builder()
                .baseUrl(Endpoint.getBaseUrl())
                .addCallAdapterFactory(ApiResultCallAdapterFactory.create())
                .addConverterFactory(createConverterFactory(type, typeAdapter))
                .client(createHttpClient())
                .build()
        }

        /**
         * Unlike the Gson used by getRetrofit, this one is not set to lenient parsing.
         */
        private fun createConverterFactory(type: Type?, typeAdapter: Any?): Converter.Factory {
            val gsonBuilder = GsonBuilder().apply {
                registerTypeAdapter(type, typeAdapter)
                setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            }.create()
            return GsonConverterFactory.create(gsonBuilder)
        }

        fun getRetrofit(): Retrofit {
            return instanceLazy.value
        }

        private val context: Context?
            get() = contextWeakReference.get()

        /**
         * Built on first access, using whatever context is available at that moment. Cookies are
         * held in memory and saved to SharedPreferences.
         */
        private val clearableCookieJarLazy: Lazy<ClearableCookieJar> = lazy {
            PersistentCookieJar(
                SetCookieCache(), SharedPrefsCookiePersistor(
                    context
                )
            )
        }
        val cookieJar: ClearableCookieJar
            get() = clearableCookieJarLazy.value

        /**
         * Empties the single jar that every client built here uses.
         */
        fun clearCookies() {
            cookieJar.clear()
        }

        /**
         * Sets each timeout to 30000 ms, which is 30 seconds.
         */
        private fun configureTimeouts(clientBuilder: OkHttpClient.Builder) {
            with(clientBuilder) {
                connectTimeout(30000, TimeUnit.MILLISECONDS)
                readTimeout(30000, TimeUnit.MILLISECONDS)
                writeTimeout(30000, TimeUnit.MILLISECONDS)
            }
        }
    }
}
