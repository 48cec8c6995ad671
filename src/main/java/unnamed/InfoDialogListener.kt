package unnamed

/** The parent fragment of an InfoDialog: told whether the doctor confirmed (dismissed) or cancelled it. */
interface InfoDialogListener {
    fun onDialogCancelled()
    fun onDialogDismissed()
}
