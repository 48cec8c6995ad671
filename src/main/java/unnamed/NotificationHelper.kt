/*
 * Builds and posts push notifications that open SplashActivity, choosing a "Premium" or "free"
 * channel from the notification_type extra. showNotification drives the pipeline: it picks a new
 * random id and gets a base builder with icons, title, body and sound from buildNotification. It
 * then raises the priority, layers inbox and big-picture styles and a replacement content intent
 * onto that same builder, and posts it. The two channel methods register the channels on Oreo and
 * later, and should run before posting there, since the builder only names the channel id. The one
 * piece of shared mutable state is notificationId, which is overwritten on every post.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.ServiceType
import com.daltetix.consultation.splash.SplashActivity
import java.net.URL
import java.util.Random

object NotificationHelper {
    private val SCHEME_SEPARATOR = "://"
    /**
     * Holds the id of the most recent notification; it is reassigned in showNotification right
     * before each notify call.
     */
    private var notificationId = 0

    /**
     * Android reads this pattern as alternating wait and vibrate durations, starting with a wait,
     * so it gives one-second pauses and one-second pulses.
     */
    private val VIBRATION_PATTERN = longArrayOf(1000, 1000, 1000, 1000, 1000)
    private val NOTIFICATION_TYPE_KEY = "notification_type"

    private fun buildNotification(context: Context, extras: Bundle): NotificationCompat.Builder {
        // The match ignores case, so "premium" and "PREMIUM" both select the premium channel; a
        // missing key or any other value falls to the free channel with the default notification
        // sound.
        if (extras.containsKey(NOTIFICATION_TYPE_KEY) && extras.getString(
                NOTIFICATION_TYPE_KEY
            )!!.equals(ServiceType.PREMIUM.value, true)
        ) {
            val builder = createBuilder(context, "Premium", extras)
            // Below Oreo this per-notification sound is what plays; on Oreo and later the
            // channel's own sound governs.
            builder.setSound(Uri.parse(getPremiumSoundUri(context)))
            return builder
        } else {
            val builder = createBuilder(context, "free", extras)
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            return builder
        }
    }

    /**
     * Does nothing below Oreo; calling it again with the same id does not create a second channel.
     */
    fun createFreeChannel(context: Context) {
        if (AppUtils.isOreoOrLater()) {
            val frChan = NotificationChannel(
                "free",
                context.getString(R.string.free_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            frChan.description = context.getString(R.string.free_channel_description)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(frChan)
        }
    }

    /**
     * Settings of an existing channel cannot be changed by the app, so edits to the sound,
     * vibration or Do Not Disturb bypass here reach only devices where the channel has not been
     * created yet.
     */
    fun createPremiumChannel(context: Context) {
        if (AppUtils.isOreoOrLater()) {
            val premiumChannel = NotificationChannel(
                "Premium",
                context.getString(R.string.premium_channel),
                NotificationManager.IMPORTANCE_HIGH
            )
            premiumChannel.description = context.getString(R.string.premium_channel_description)
            premiumChannel.vibrationPattern = VIBRATION_PATTERN
            premiumChannel.enableVibration(true)
            premiumChannel.enableLights(true)
            premiumChannel.setBypassDnd(true)
            premiumChannel.setSound(
                Uri.parse(getPremiumSoundUri(context)),
                createAudioAttributes()
            )

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(premiumChannel)
        }
    }

    /**
     * Results range from 0 to Integer.MAX_VALUE - 1; the seed is the current millisecond, so two
     * calls in the same millisecond return the same id.
     */
    private fun generateNotificationId(): Int {
        val rand = Random()
        rand.setSeed(System.currentTimeMillis())
        return rand.nextInt(Integer.MAX_VALUE)
    }

    private fun createBuilder(
        context: Context,
        channelId: String,
        extras: Bundle
    ): NotificationCompat.Builder {
        // The whole incoming Bundle is copied onto this intent, but showNotification later
        // replaces this content intent through addContentIntent.
        val activityIntent = Intent(context, SplashActivity::class.java)
        activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activityIntent.putExtras(extras)
        // PendingIntents are told apart by request code rather than extras, so a fresh code keeps
        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier pending notification.
        val requestId = AppUtils.randomInt()
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestId,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val picture = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.ic_push_notification_large
        )

        // BigTextStyle lets a long body expand; a later inbox or big-picture style replaces it,
        // because a builder keeps only one style.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setLargeIcon(picture)
            .setContentTitle(extras.getString(NotificationKeys.titleKey()))
            .setStyle(NotificationCompat.BigTextStyle().bigText(SpannableString(extras.getString(NotificationKeys.bodyKey()))))
            .setContentText(SpannableString(extras.getString(NotificationKeys.bodyKey())))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        return notificationBuilder
    }

    /**
     * Used only for the premium channel's sound.
     */
    private fun createAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
            .build()
    }

    private fun getPremiumSoundUri(context: Context): String {
        val soundUri = StringBuilder(6)
        soundUri.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .append(SCHEME_SEPARATOR)
            .append(context.packageName)
            .append("/")
            .append(R.raw.chime_up)
        return soundUri.toString()
    }

    /**
     * Runs after addInboxStyle, so a successfully loaded image replaces the inbox style. The image
     * is fetched synchronously on the calling thread, and any exception leaves the builder's
     * existing style in place.
     */
    private fun addBigPictureStyle(extras: Bundle, builder: NotificationCompat.Builder) {
        if (extras.containsKey(NotificationKeys.imageUrlKey())) {
            val imageUrl = extras.getString(NotificationKeys.imageUrlKey())
            if (!TextUtils.isEmpty(imageUrl)) {
                try {
                    val bigPicture = URL(imageUrl).openConnection().getInputStream()
                    // use closes the stream even if decoding throws.
                    val image = bigPicture.use { BitmapFactory.decodeStream(it) }
                    val style = NotificationCompat.BigPictureStyle()
                    style.bigPicture(image)
                    style.setBigContentTitle(extras.getString(NotificationKeys.titleKey()))
                    style.setSummaryText(extras.getString(NotificationKeys.bodyKey()))
                    builder.setStyle(style)
                }catch (e: Exception) {}
            }
        }
    }

    /**
     * Applies only when the inbox line is present and non-empty; the style shows the title, the
     * body as its summary, and that single line.
     */
    private fun addInboxStyle(extras: Bundle, builder: NotificationCompat.Builder) {
        if (extras.containsKey(NotificationKeys.inboxLineKey())) {
            val message = extras.getString(NotificationKeys.inboxLineKey())
            if (!TextUtils.isEmpty(message)) {
                val style = NotificationCompat.InboxStyle()
                style.setBigContentTitle(SpannableString(extras.getString(NotificationKeys.titleKey())))
                style.setSummaryText(SpannableString(extras.getString(NotificationKeys.bodyKey())))
                style.addLine(extras.getString(NotificationKeys.inboxLineKey()))
                builder.setStyle(style)
            }
        }
    }

    /**
     * Builds the intent actually fired on tap: unlike createBuilder's, it carries only the
     * from-notification flag and up to two pass-through strings, not the whole bundle.
     */
    private fun addContentIntent(context: Context, extras: Bundle, builder: NotificationCompat.Builder) {
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra(NotificationKeys.fromNotificationKey(), true)
        if (extras.containsKey(NotificationKeys.firstPassThroughKey())) {
            intent.putExtra(NotificationKeys.firstPassThroughKey(), extras.getString(NotificationKeys.firstPassThroughKey()))
        }
        if (extras.containsKey(NotificationKeys.secondPassThroughKey())) {
            intent.putExtra(NotificationKeys.secondPassThroughKey(), extras.getString(NotificationKeys.secondPassThroughKey()))
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val requestId = AppUtils.randomInt()
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
    }

    /**
     * Priority affects only devices below Oreo, where channels do not exist; on newer devices the
     * channel importance decides instead.
     */
    private fun applyPriority(builder: NotificationCompat.Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.priority = NotificationCompat.PRIORITY_MAX
        }
    }

    /**
     * The call order matters: each later step overwrites what an earlier one set, so the
     * big-picture style beats the inbox style and this content intent replaces the one from
     * createBuilder.
     */
    fun showNotification(context: Context, extras: Bundle) {
        notificationId = generateNotificationId()
        val builder = buildNotification(context, extras)
        applyPriority(builder)
        addInboxStyle(extras, builder)
        addBigPictureStyle(extras, builder)
        addContentIntent(context, extras, builder)

        // Get an instance of the NotificationManager service
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Build the notification and issues it with notification manager.
        mNotificationManager.notify(notificationId, builder.build())
    }

    /**
     * The availability reminder's form (AvailabilityToggleNotificationWorker): its header and
     * description become the title and body of the notification above. The action label has no
     * place there, since these notifications carry no buttons.
     */
    fun showNotification(context: Context, header: String?, description: String?, action: String?) {
        // Only title and body are set, so this path always uses the free channel, with no inbox or
        // picture style.
        val extras = Bundle()
        extras.putString(NotificationKeys.titleKey(), header)
        extras.putString(NotificationKeys.bodyKey(), description)
        showNotification(context, extras)
    }
}
