package unnamed

import okhttp3.OkHttpClient

/**
 * TLS 1.2 must be switched on by hand only below API 21 (Lollipop). The app's minSdk is 21, so the
 * builder is returned as it is.
 */
fun OkHttpClient.Builder.enableTls12OnPreLollipop(): OkHttpClient.Builder = this
