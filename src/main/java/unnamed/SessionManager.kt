package unnamed

import android.webkit.CookieManager

/**
 * The signed-in doctor's web session: the cookies the in-app web pages (doctor profile, about,
 * WebViewActivity) hold for the api host. Sign-out drops them with the stored preferences.
 */
object SessionManager {
    /** The cookies of the api host, or null when there is no web session. */
    fun getCurrent(): String? = CookieManager.getInstance().getCookie(ApiEndpoints.apiHostUrl)

    fun clear() {
        val cookies = CookieManager.getInstance()
        cookies.removeAllCookies(null)
        cookies.flush()
    }
}
