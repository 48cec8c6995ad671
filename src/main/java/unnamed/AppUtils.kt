/*
 * Shared helpers for the app's screens: HTML-to-text conversion, date parsing and labelling for
 * consultation times, tap-target styling, session checks, input validation, OS version checks, and
 * intents that open files, email or in-app viewers. The object keeps no mutable state, so methods
 * can be called in any order, though several rely on BaseApplication.appContext being set.
 * formatConsultTime is built on parseDate, formatDate and formatDayLabel, and showTapTarget wraps
 * styleTapTarget.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider
import com.getkeepsafe.taptargetview.TapTarget

import com.daltetix.consultation.BaseApplication
import com.daltetix.consultation.R
import com.daltetix.consultation.authentication.LoginActivity
import com.daltetix.consultation.displayContent.DisplayImageActivity
import com.daltetix.consultation.displayContent.DisplayPdfActivity

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

object AppUtils {
    /**
     * Used with matches(), so the whole string must be 4 to 6 digits: "1234" passes, "12a4" and
     * "1234567" fail.
     */
    val otpPattern = Pattern.compile("[0-9]{4,6}")
    private val namePattern = Pattern.compile("^[a-zA-z]+[a-zA-Z \\-\\.\\']*$")

    fun fromHtml(source: String): Spanned {
        val result: Spanned
        // From API N the overload with a mode flag is used. Both branches pass no image getter and
        // a ListTagHandler for tag handling.
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, ListTagHandler())
        } else {
            Html.fromHtml(source, null, ListTagHandler())
        }
        return result
    }

    // Random number between 10 and 99999
    fun randomInt(): Int {
        // The nextInt bound is exclusive, so the values are 0..99989, which the offset shifts to
        // 10..99999.
        return Random().nextInt(99990) + 10
    }

    fun parseDate(dateTxt: String): Date? {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. An
        // unparsable input gives null rather than an exception.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        return try {
            simpleDateFormat.parse(dateTxt)
        } catch (e: ParseException) {
            null
        }
    }

    fun formatDate(date: Date, format: String): String {
        val simpleDateFormat = SimpleDateFormat(format, Locale.US)
        return simpleDateFormat.format(date)
    }

    /**
     * Today's date is matched by exact string comparison, so a date like "5/3/..." that parses but
     * is not zero-padded never counts as today. Other parsable dates go through formatDayLabel,
     * and an unparsable date falls back to the date and time on two lines.
     */
    fun formatConsultTime(date: String, time: String): String {
        val now = Date()
        val date1 = parseDate(date)
        val today = formatDate(now, "dd/MM/yyyy")
        if (today != null && date1 != null) {
            if (today == date) {
                return time
            } else {
                val label = formatDayLabel(date1)
                if (label.isNotEmpty()) {
                    return label
                }
            }
        }
        return "$date\n$time"
    }

    fun styleTapTarget(tapTarget: TapTarget): TapTarget {
        return tapTarget.outerCircleColor(R.color.primary)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.white)
                .titleTextDimen(R.dimen.dimen_18sp)
                .titleTextColor(R.color.white)
                .descriptionTextDimen(R.dimen.dimen_16sp)
                .descriptionTextColor(R.color.white)
                .textColor(R.color.white)
                .textTypeface(Typeface.SANS_SERIF)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(false)
                .targetRadius(60)
    }

    /**
     * Computes yesterday by subtracting a day from now, which Calendar rolls back across month and
     * year boundaries. The label is "Yesterday" only when the year, month and day all match.
     * Otherwise it is the date as dd/MM/yyyy, so older dates and future dates both get the plain
     * date.
     */
    fun formatDayLabel(date: Date): String {
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DATE, -1)
        val thatCalendar = Calendar.getInstance()
        thatCalendar.time = date

        val years = yesterday.get(Calendar.YEAR) - thatCalendar.get(Calendar.YEAR)
        val months = yesterday.get(Calendar.MONTH) - thatCalendar.get(Calendar.MONTH)
        val days = yesterday.get(Calendar.DATE) - thatCalendar.get(Calendar.DATE)

        if (years == 0 && months == 0 && days == 0) {
            return "Yesterday"
        }
        return formatDate(date, "dd/MM/yyyy")
    }

    fun showTapTarget(view: View, title: String, message: String): TapTarget {
        return styleTapTarget(TapTarget.forView(view, title, message))
    }

    /**
     * Does nothing while a token exists. Without one, it wipes the stored preferences and sends
     * the user to login.
     */
    fun checkSession(context: Context) {
        if (!DoctorPreferences.INSTANCE.hasAccessToken()) {
            DoctorPreferences.INSTANCE.clear()
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK drops the existing back stack so the user cannot return to protected
            // screens. NEW_TASK lets this start from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            Toast.makeText(context, "Your session has expired. Please login again.", Toast.LENGTH_LONG).show()
        }
    }

    fun hideKeyboard(view: View) {
        // Throws if BaseApplication.appContext has not been set.
        val imm = BaseApplication.appContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isOreoOrLater(): Boolean {
        // Greater than N_MR1 means API 26 and above.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
    }

    fun isKitKatOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    fun isAtMostKitKat(): Boolean {
        // KitKat itself satisfies both this and isKitKatOrLater.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
    }

    fun getAndroidId(): String {
        val cr = BaseApplication.appContext!!.contentResolver
        return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID)
    }

    fun isValidOtp(otp: String): Boolean {
        if (TextUtils.isEmpty(otp)) return false
        val matcher = otpPattern.matcher(otp)
        return matcher.matches()
    }

    fun isValidPassword(password: String): Boolean {
        // Both ends of the range are inclusive, and no character rules are checked.
        return password.length in 6..20
    }

    fun isValidPhone(phoneNumber: String): Boolean {
        // Only the length after trimming is checked, so any 10 characters pass.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.trim().length == 10
    }

    fun openFile(context: Context, file: File, mimeType: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        val providerAuth = StringBuilder(2).append(context.packageName).append(".fileprovider").toString()
        val uri = FileProvider.getUriForFile(context, providerAuth, file)
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, mimeType)
        context.startActivity(intent)
    }

    fun createEmailIntent(emailId: Array<String>, subject: String, body: String): Intent {
        val intent = Intent(Intent.ACTION_SENDTO)
        // SENDTO with a mailto: URI limits the choice to email apps. EXTRA_EMAIL takes the
        // recipient array as is.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, emailId)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        return intent
    }


    /** dp to pixels on this device's screen. */
    fun dpToPx(dp: Int): Int =
        Math.round(dp * android.content.res.Resources.getSystem().displayMetrics.density)

    /** Shows the PDF at the url in the app's viewer. */
    fun openPdf(context: Context, url: String?) {
        // A null url is ignored silently.
        url?.let { DisplayPdfActivity.start(context, it) }
    }

    /** Shows the image file in the app's viewer. */
    fun openImage(context: Context, file: File) {
        // The file is handed over through this setter rather than the intent, so it must be set
        // before the activity starts.
        DisplayImageActivity.setImageFile(file)
        context.startActivity(Intent(context, DisplayImageActivity::class.java))
    }
}
