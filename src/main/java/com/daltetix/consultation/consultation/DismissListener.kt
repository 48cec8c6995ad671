package com.daltetix.consultation.consultation

import android.app.Dialog
import android.view.View

/**
 * Dismiss listener class
 * @param {Dialog} dialog dialog
 */
class DismissListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * Dismisses the given dialog on any click, so one listener type can serve any dialog's close
     * button.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
