/*
 * Shows one title-less alert dialog with a message and an okay button, and closes it again.
 * showDialog builds the dialog and stores it in the shared currentDialog field. The okay button
 * and outside callers both close it through dismissDialog, which then clears the field. A second
 * showDialog call replaces the stored reference without dismissing the earlier dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import com.daltetix.consultation.R

object AlertDialogHelper {

    private var currentDialog: Dialog? = null

    fun dismissDialog() {
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = null
    }

    fun showDialog(message: String, context: Context) {
        currentDialog = Dialog(context)
        currentDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_alert, null)

        val retapMessage = view.findViewById<TextView>(R.id.message)
        retapMessage.text = message

        view.findViewById<View>(R.id.button_okay).setOnClickListener(DismissClickListener)

        // Any exception from setContentView or show is swallowed, so currentDialog can stay set
        // while not showing; a later dismissDialog still clears it.
        try {
            currentDialog!!.setContentView(view)
            currentDialog!!.show()
        } catch (ignored: Exception) {
        }

    }

    private object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            dismissDialog()
        }
    }
}
