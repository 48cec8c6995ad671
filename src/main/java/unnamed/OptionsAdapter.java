/*
 * Lists QuestionModel option values as rows with a label and a checkbox, keeping each value's
 * selected flag in the shared options list. Clicking a row clicks its checkbox through
 * OptionSelectListener, and the checkbox's change listener writes the new state into the list and
 * reports it to the CheckboxAdapterListener. Binding reads the flag back into recycled checkboxes
 * while the binding field is set, so those programmatic changes are not reported.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.chat.onemgquestions.QuestionModel;

import java.util.HashMap;
import java.util.List;

public final class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final OptionsAdapter.CheckboxAdapterListener callback;
   /**
    * Mutated in place by setItemSelected, so the list passed in and the rows stay in step.
    */
   public final List<QuestionModel.Question.Option.Values> options;
   /**
    * True only around setChecked in onBindViewHolder; the change listener skips reporting while it
    * is set.
    */
   private boolean binding;

   public OptionsAdapter(OptionsAdapter.CheckboxAdapterListener callback, List<QuestionModel.Question.Option.Values> options) {
      super();
      this.callback = callback;
      this.options = options;
   }

   public static final void notifySelectionChanged(OptionsAdapter adapter, boolean checked, int position) {
      adapter.setItemSelected(checked, position);
   }

   public final void setItemSelected(boolean checked, int position) {
      // -1 means the holder is no longer bound to a position
      if (position != -1) {
         // Example: checking the row at position 2 marks options.get(2) selected, then passes true
         // and that same value to the callback.
         this.options.get(position).setSelected(checked);
         this.callback.onOptionChecked(checked, this.options.get(position));
      }

   }

   @Override
   public int getItemCount() {
      return this.options.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // Every holder comes from onCreateViewHolder, so the cast to OptionViewHolder holds.
      OptionsAdapter.OptionViewHolder holder = (OptionsAdapter.OptionViewHolder)viewHolder;
      QuestionModel.Question.Option.Values value = this.options.get(position);
      TextView label = (TextView)holder.findItemView(R.id.label);
      label.setText(value.getName());
      CheckBox checkbox = (CheckBox)holder.findItemView(R.id.checkbox);
      // If a recycled checkbox holds a different state, setChecked fires the change listener
      // registered in onCreateViewHolder, which ignores changes made while binding.
      this.binding = true;
      checkbox.setChecked(value.isSelected());
      this.binding = false;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_options, parent, false);
      final OptionsAdapter.OptionViewHolder holder = new OptionsAdapter.OptionViewHolder(view);
      // The whole row toggles through performClick, so row and checkbox taps take the same
      // listener path.
      holder.itemView.setOnClickListener(new OptionSelectListener(holder));
      ((CheckBox)holder.findItemView(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (!OptionsAdapter.this.binding) {
               // The position is read at event time, not captured, because the holder is rebound
               // to other positions as it recycles.
               OptionsAdapter.notifySelectionChanged(OptionsAdapter.this, isChecked, holder.getAdapterPosition());
            }
         }
      });
      return holder;
   }

   public final class OptionViewHolder extends RecyclerView.ViewHolder implements kotlinx.android.extensions.LayoutContainer {
      public HashMap viewCache;

      public OptionViewHolder(View view) {
         super(view);
      }

      // Looks up a view by id once and caches it
      public View findItemView(int id) {
         // The cache lives with the holder and itemView never changes, so entries stay valid and
         // are never cleared.
         if (this.viewCache == null) {
            this.viewCache = new HashMap();
         }

         View cached = (View)this.viewCache.get(id);
         View view = cached;
         if (cached == null) {
            view = this.getContainerView();
            if (view == null) {
               cached = null;
               return cached;
            }

            cached = view.findViewById(id);
            this.viewCache.put(id, cached);
            view = cached;
         }

         cached = view;
         return cached;
      }

      @Override
      public View getContainerView() {
         return this.itemView;
      }
   }

   public interface CheckboxAdapterListener {
      void onOptionChecked(boolean checked, QuestionModel.Question.Option.Values value);
   }
}
