/*
 * Fetches a GCM token and runs a registration request with retry. registerGcmAsync clears the
 * stored state, runs AuthTokenManager's request on the io scheduler and handles the outcome on the
 * main thread. Success marks GcmPrefs registered and resets the retry count to 1. Failure
 * schedules a broadcast to GcmRetrialReceiver after an exponentially growing delay and increments
 * the count. The count in GcmPrefs is the only state carried between attempts.
 */
package unnamed

import io.reactivex.functions.Consumer
import io.reactivex.functions.Action
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.daltetix.consultation.BaseApplication
import com.daltetix.consultation.gcm.registration.GcmRetrialReceiver
import com.google.android.gms.iid.InstanceID
import java.io.IOException

object GcmUtils {

    internal val TAG = GcmUtils::class.java.simpleName
    private var RETRY_REQUEST_CODE = 4567
    private const val BASE_BACKOFF_MS = 1000


    fun fetchGcmToken() {
        val context = BaseApplication.getAppContext()
        val tokenProvider = InstanceID.getInstance(context!!)
        try {
            // On IOException the stored token is cleared rather than kept.
            val token = tokenProvider.getToken(NotificationKeys.SENDER_ID, "GCM", null)
            GcmPrefs.token = token
            val msg = "GCM reg token : $token"
        } catch (e: IOException) {
            GcmPrefs.token = null
        }

    }

    /**
     * The delay is 2^attempt seconds, so attempt 1 gives 2000 ms and attempt 3 gives 8000 ms.
     */
    private fun computeBackoffMillis(attempt: Int): Long {
        return (Math.pow(2.0, attempt.toDouble()) * BASE_BACKOFF_MS).toLong()
    }

    /**
     * Start retry mechanism with exponentially increasing interval on update fcm failure.
     */

    fun registerGcmAsync() {
        // Registration is marked not done and the token cleared before the request. Only the
        // success path marks it done.
        GcmPrefs.registered = false
        GcmPrefs.token = null
        val authTokenManager = AuthTokenManager()
         authTokenManager.postJsonAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResetRetryAction, RegisterErrorHandler)
    }

    internal object ResetRetryAction : Action {
        @Throws(Exception::class)
        override fun run() {
            resetRetryState()
        }
    }

    private object RegisterErrorHandler : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            onRegisterError(throwable)
        }
    }

    private fun onRegisterError(throwble: Throwable) {
        scheduleRetryAlarm(BaseApplication.getAppContext())
    }

    private fun resetRetryState() {
        GcmPrefs.registered = true
        GcmPrefs.retryCount = 1
    }

    private fun scheduleRetryAlarm(context: Context?) {
        val alarmIntent = Intent(context, GcmRetrialReceiver::class.java)
        // A fixed request code with an equal intent returns the same PendingIntent, so a new alarm
        // replaces any retry still pending instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, RETRY_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Set exponentially increasing retry interval.
        val retryCount = GcmPrefs.retryCount

        // RTC uses wall-clock time and does not wake the device. After a reset to 1, successive
        // failures wait 2 s, 4 s, then 8 s.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + computeBackoffMillis(retryCount), pendingIntent)
        GcmPrefs.retryCount = retryCount + 1
    }
}
