/*
 * Turns a Throwable into user feedback: cancellations are ignored, an unauthorized error clears
 * stored preferences and restarts at the login screen with a toast, and other recognised network,
 * HTTP and parsing errors show a title-less dialog with either the exception's message or a fixed
 * text. Branches are tested top to bottom, so the socket, timeout and unknown-host cases are
 * matched before the broader IOException branch, and any type not listed is rethrown wrapped in
 * RuntimeException.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.daltetix.consultation.R
import com.daltetix.consultation.authentication.LoginActivity
import com.daltetix.consultation.network.AccessDeniedException
import com.daltetix.consultation.network.HttpException
import com.daltetix.consultation.network.NoNetworkException
import com.daltetix.consultation.network.ResourceNotFoundException
import com.daltetix.consultation.network.ServerErrorException
import com.daltetix.consultation.network.UnauthorizedAccessException
import com.daltetix.consultation.network.UnsupportedFileTypeException
import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import org.json.JSONException

object ErrorMessageHandler {

    /*  Intercept the network exceptions and display dialog to user according to exceptions. */

    fun showError(t: Throwable, context: Context) {
        if (t is CancellationException) {
            return
        }

        if (t is UnauthorizedAccessException) {
            // Preferences are cleared before the restart; NEW_TASK with CLEAR_TASK leaves the
            // login screen as the only activity and allows starting it from a non-activity
            // context.
            DoctorPreferences.INSTANCE.clear()
            val loginIntent = Intent(context, LoginActivity::class.java)
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(loginIntent)
            Toast.makeText(context, "Your session has expired. Please login again.", Toast.LENGTH_LONG).show()

        } else if (t is ResourceNotFoundException) {
            // Branches that show t.message require it to be non-null.
            showErrorDialog(t.message!!, context)

        } else if (t is UnsupportedFileTypeException) {
            showErrorDialog(t.message!!, context)

        } else if (t is ServerErrorException) {
            showErrorDialog(t.message!!, context)

        } else if (t is AccessDeniedException) {
            showErrorDialog(t.message!!, context)

        } else if (t is HttpException) {
            showErrorDialog(t.message!!, context)

        } else if (t is SocketTimeoutException || t is SocketException ||
                t is InterruptedIOException || t is EOFException) {
            showErrorDialog("Request timed out. Please try again later.", context)

        } else if (t is UnknownHostException) {
            showErrorDialog("Couldn't reach our servers. Please try again later.", context)

        } else if (t is JSONException) {
            // Only JSON parsing errors are reported to Crashlytics.
            Crashlytics.logException(t)
            showErrorDialog("Our server is having issues. Please try later.", context)

        } else if (t is IOException) {
            showErrorDialog("Our server is having issues. Please try later.", context)
        } else if (t is NoNetworkException){
            showErrorDialog(t.message!!, context)
        }
        else {
            // Unlisted throwables are not shown; they propagate to the caller.
            throw RuntimeException(t)
        }
    }

    fun showErrorDialog(message: String, context: Context?) {
        // A null context shows nothing.
        if (context == null)
            return
        val alertDialog = Dialog(context)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_alert, null)

        val alertMessage = dialogView.findViewById<TextView>(R.id.message)
        alertMessage.text = message

        val okButton = dialogView.findViewById<View>(R.id.button_okay)
        okButton.setOnClickListener(DismissOnClickListener(alertDialog))

        try {
            alertDialog.setContentView(dialogView)
            alertDialog.show()
        } catch (ignored: Exception) {
            // Please don't crash an application on alert show
        }

    }

    /**
     * Dismisses the dialog it was constructed with, whatever view was clicked.
     */
    class DismissOnClickListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
