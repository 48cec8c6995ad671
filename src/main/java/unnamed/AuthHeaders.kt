/*
 * Builds the authorization header value from a fixed access token and, when the stored preferences
 * hold a user token, appends that token under a second key. It also reports whether the device has
 * a connected active network.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

object AuthHeaders {
  private const val TOKEN_KEY: String = "token="
  private const val HEADER_NAME: String = "Token"
  private const val SPACE: String = " "
  private const val QUOTE: String = "\""
  private const val COMMA: String = ","
  private const val PHONE_TOKEN_KEY: String = "phone_access_token="

  private const val ACCESS_TOKEN: String =
      "YOUR_ACCESS_TOKEN"

  /**
   * Produces, for example, Token token="<ACCESS_TOKEN>", with the token in double quotes.
   */
  fun getAuthHeader(): String {
    return StringBuilder().append(HEADER_NAME)
        .append(SPACE)
        .append(TOKEN_KEY)
        .append(QUOTE)
        .append(ACCESS_TOKEN)
        .append(QUOTE)
        .toString()
  }


  /**
   * With a stored user token abc this gives Token token="<ACCESS_TOKEN>",
   * phone_access_token="abc"; without one it equals getAuthHeader().
   */
  fun getHeaders(): String {
    val urlParameters: StringBuilder = StringBuilder()
    urlParameters.append(getAuthHeader())
    val userToken = DoctorPreferences.INSTANCE.getAccessToken()
    if (DoctorPreferences.INSTANCE.hasAccessToken()) {
      urlParameters.append(COMMA)
      urlParameters.append(SPACE)
      urlParameters.append(PHONE_TOKEN_KEY)
      urlParameters.append(QUOTE)
      urlParameters.append(userToken)
      urlParameters.append(QUOTE)
    }
    return urlParameters.toString()
  }

    /**
     * Check for internet connection exists or not
     * @param context is the context
     * @return true if connection exists else false
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }
}
