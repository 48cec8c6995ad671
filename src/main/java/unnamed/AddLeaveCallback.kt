package unnamed

/** The host of AddLeaveFragment: told once the leave has been saved. */
interface AddLeaveCallback {
    fun onLeaveSaved()
}
