package unnamed

import android.content.Context
import com.daltetix.consultation.BaseApplication

/**
 * Remembers which screens have shown their first-run tutorial, by screen name, in the app's
 * preferences.
 */
object TutorialPrefs {
    private const val PREFS_NAME = "tutorialPreferences"

    private fun prefs() =
        BaseApplication.appContext!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isShown(screen: String): Boolean = prefs().getBoolean(screen, false)

    fun markShown(screen: String) {
        prefs().edit().putBoolean(screen, true).apply()
    }
}
