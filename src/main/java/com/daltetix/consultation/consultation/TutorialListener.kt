/*
 * Ends the templates tutorial: a tap on the target and a cancel both dismiss the view and pass
 * HomeActivity's simple class name to TutorialPrefs.markShown.
 */
package com.daltetix.consultation.consultation

import com.getkeepsafe.taptargetview.TapTargetView
import unnamed.TutorialPrefs

internal class TutorialListener : TapTargetView.Listener() {
    override fun onTargetClick(view: TapTargetView?) {
        super.onTargetClick(view)
        view!!.dismiss(true)
        TutorialPrefs.markShown(HomeActivity::class.java.simpleName)
    }

    override fun onTargetCancel(view: TapTargetView) {
        super.onTargetCancel(view)
        view.dismiss(true)
        TutorialPrefs.markShown(HomeActivity::class.java.simpleName)
    }
}
