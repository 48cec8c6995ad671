/*
 * Builds an alert dialog from the DialogData in its arguments and reports how it closed. The
 * negative button and a back-press cancel only set the cancelled flag. onDismiss runs after each
 * close, reads that flag and calls the listener, so a cancel gives onDialogCancelled and then
 * onDialogDismissed.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.daltetix.consultation.dialog.DialogData

/**
 * A dialog of DialogData: header as title, description as message, confirmCta and cancelCta as
 * buttons. Confirming tells the parent fragment (an InfoDialogListener) onDialogDismissed;
 * cancelling tells it onDialogCancelled first.
 */
class InfoDialog : DialogFragment() {
    /**
     * Set by the negative button or by onCancel, and read once in onDismiss.
     */
    private var cancelled = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val data = requireArguments().getParcelable<DialogData>(DIALOG_DATA)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(data?.header)
            .setMessage(data?.description)
            .setPositiveButton(data?.confirmCta ?: "OK") { _, _ -> }
        // A null or empty cancelCta leaves the dialog with only the confirm button.
        if (!data?.cancelCta.isNullOrEmpty()) {
            builder.setNegativeButton(data?.cancelCta) { _, _ -> cancelled = true }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelled = true
        super.onCancel(dialog)
    }

    /**
     * The listener is the parent fragment if it is an InfoDialogListener, otherwise the activity.
     * If neither is one, no callback runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val listener = parentFragment as? InfoDialogListener ?: activity as? InfoDialogListener
        if (cancelled) listener?.onDialogCancelled()
        listener?.onDialogDismissed()
    }

    companion object {
        private const val DIALOG_DATA = "dialog_data"

        fun newInstance(dialogData: DialogData): InfoDialog = InfoDialog().apply {
            arguments = Bundle().apply { putParcelable(DIALOG_DATA, dialogData) }
        }
    }
}
