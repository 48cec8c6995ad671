package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.daltetix.consultation.BaseApplication

/**
 * The push (GCM) token and the device registration's state, kept in their own preferences.
 * registerGcmAsync marks the registration not done before posting the device, and only a
 * successful post marks it done.
 */
object GcmPrefs {
    private const val PREFS_NAME = "gcmPreferences"
    private const val KEY_TOKEN = "gcmToken"
    private const val KEY_REGISTERED = "gcmRetryEnabled"
    private const val KEY_RETRY_COUNT = "gcmRetryCount"

    private val preferences: SharedPreferences
        get() = BaseApplication.getAppContext()!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var token: String?
        get() = preferences.getString(KEY_TOKEN, "")
        set(value) = preferences.edit().putString(KEY_TOKEN, value).apply()

    var registered: Boolean
        get() = preferences.getBoolean(KEY_REGISTERED, false)
        set(value) = preferences.edit().putBoolean(KEY_REGISTERED, value).apply()

    var retryCount: Int
        get() = preferences.getInt(KEY_RETRY_COUNT, 1)
        set(value) = preferences.edit().putInt(KEY_RETRY_COUNT, value).apply()
}
