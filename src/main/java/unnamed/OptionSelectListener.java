/*
 * Forwards a click on a list row to that row's checkbox via performClick, so the checkbox's own
 * change handling runs.
 */
package unnamed;

import com.daltetix.consultation.R;
import android.view.View;
import android.widget.CheckBox;

public final class OptionSelectListener implements View.OnClickListener {
   public final OptionsAdapter.OptionViewHolder callback;

   @Override
   public final void onClick(View view) {
      ((CheckBox)this.callback.findItemView(R.id.checkbox)).performClick();
   }

   public OptionSelectListener(OptionsAdapter.OptionViewHolder holder) {
      this.callback = holder;
   }
}
