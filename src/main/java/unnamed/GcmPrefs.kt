package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.daltetix.consultation.BaseApplication

/**
 * The push (GCM) token and the device registration's retry state, kept in their own preferences.
 * Registration counts as done while retry is enabled: registerGcmAsync turns it off before posting
 * the device and only a successful post turns it back on.
 */
object GcmPrefs {
    private const val PREFS_NAME = "gcmPreferences"
    private const val KEY_TOKEN = "gcmToken"
    private const val KEY_RETRY_ENABLED = "gcmRetryEnabled"
    private const val KEY_RETRY_COUNT = "gcmRetryCount"

    private val preferences: SharedPreferences
        get() = BaseApplication.getAppContext()!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var token: String?
        get() = preferences.getString(KEY_TOKEN, "")
        set(value) = preferences.edit().putString(KEY_TOKEN, value).apply()

    var retryEnabled: Boolean
        get() = preferences.getBoolean(KEY_RETRY_ENABLED, false)
        set(value) = preferences.edit().putBoolean(KEY_RETRY_ENABLED, value).apply()

    var retryCount: Int
        get() = preferences.getInt(KEY_RETRY_COUNT, 1)
        set(value) = preferences.edit().putInt(KEY_RETRY_COUNT, value).apply()
}
