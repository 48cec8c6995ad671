/*
 * Click listener that only dismisses the dialog it was built with.
 */
package com.daltetix.consultation.rx

import android.app.Dialog
import android.view.View

class DismissDialogListener(private val dialog: Dialog, fragment: RxFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
