/*
 * Click listener that dismisses its dialog, then finishes the fragment's host activity; that
 * second step is skipped while the fragment is not attached to an activity.
 */
package com.daltetix.consultation.rx

import android.app.Dialog
import android.view.View

class FinishActivityListener(private val dialog: Dialog, private val fragment: RxFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        fragment.activity?.finish()
    }

}
