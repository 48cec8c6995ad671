/*
 * Click handler that only dismisses the dialog given to its constructor, leaving the activity
 * behind it open.
 */
package com.daltetix.consultation.rx.template.conversation;

import android.app.Dialog;
import android.view.View;

public final class ContinueClickListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public ContinueClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
