/*
 * Renders each Medicine as one list item. The heading shows the name. A frequency line joins the
 * intake entries and the repeat text with ", ". A subheading joins food interaction and duration,
 * and an instructions line shows the trimmed text. Each add helper appends zero or one string per
 * input to a caller-owned list, so the bind methods decide visibility by whether that list stayed
 * empty. ViewHolder caches view lookups so repeated binds skip findViewById.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.medicine.Duration;
import com.daltetix.consultation.rx.medicine.Medicine;
import com.daltetix.consultation.rx.medicine.MedicineFrequency;
import com.daltetix.consultation.rx.medicine.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlinx.android.extensions.LayoutContainer;

public final class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.ViewHolder> {
   public final List<Medicine> medicines;

   public MedicineAdapter(List<Medicine> medicines, boolean flag) {
      super();
      this.medicines = medicines;
   }

   public final void addDuration(Medicine medicine, Context context, List<String> outList) {
      Duration duration = medicine.getDuration();
      // Both a nonzero value and a non-empty unit are required; otherwise nothing is appended and
      // the duration is left out of the joined subheading.
      if (duration.getValue() != 0 && !CharSequenceUtils.INSTANCE.isNullOrEmpty(duration.getDisplayingUnit())) {
         String format = context.getString(R.string.for_days);
         Object[] args = new Object[]{duration.getValue(), duration.getDisplayingUnit()};
         // The for_days format string receives the value first and the unit second, so its
         // placeholders must take them in that order.
         String text = String.format(format, Arrays.copyOf(args, 2));
         outList.add(text);
      }

   }

   public final void addFoodInteraction(Medicine medicine, List<String> outList) {
      String foodInteractionDisplayValue = medicine.getFoodInteractionDisplayValue();
      // The display value wins over the raw food interaction, and neither is added when both are
      // null or empty.
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(foodInteractionDisplayValue)) {
         outList.add(foodInteractionDisplayValue);
      } else if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.getFoodInteraction())) {
         String foodInteraction = medicine.getFoodInteraction();
         outList.add(foodInteraction);
      }

   }

   public final void addFrequencies(ViewHolder holder, List<MedicineFrequency> frequencies, List<String> outList) {
      if (frequencies != null && !frequencies.isEmpty()) {
         Iterator<MedicineFrequency> iterator = frequencies.iterator();

         while(iterator.hasNext()) {
            MedicineFrequency frequency = iterator.next();
            // An SOS entry becomes the localized pain text instead of a time-quantity pair.
            // Several SOS entries each add that text again.
            if (frequency.getIntakeTime() == Time.SOS) {
               View itemView = holder.itemView;
               String painText = itemView.getContext().getString(R.string.take_when_in_pain);
               outList.add(painText);
            } else {
               // The capacity of 4 is only a starting size; the builder grows for longer values,
               // producing text such as the intake-time value, a hyphen, then the quantity.
               StringBuilder builder = new StringBuilder(4);
               builder.append(frequency.getIntakeTime().getValue());
               builder.append("-");
               builder.append(frequency.getQuantity());
               String text = builder.toString();
               outList.add(text);
            }
         }
      }

   }

   public final void addFrequencyRepeat(Medicine medicine, List<String> outList) {
      // Precondition: the frequency list is non-empty, which addRepeatInfo checks before calling
      // here. Repeat text is dropped when the first entry is SOS.
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.getRepeatDisplayValue()) && !medicine.getFrequencies().get(0).getIntakeTime().equals(Time.SOS)) {
         String repeatDisplayValue = medicine.getRepeatDisplayValue();
         outList.add(repeatDisplayValue);
      } else if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.getRepeat()) && !medicine.getFrequencies().get(0).getIntakeTime().equals(Time.SOS)) {
         String repeat = medicine.getRepeat();
         outList.add(repeat);
      }

   }

   public final void addRepeat(Medicine medicine, List<String> outList) {
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.getRepeatDisplayValue())) {
         String repeatDisplayValue = medicine.getRepeatDisplayValue();
         outList.add(repeatDisplayValue);
      } else if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.getRepeat())) {
         String repeat = medicine.getRepeat();
         outList.add(repeat);
      }

   }

   public final void addRepeatInfo(Medicine medicine, List<String> outList) {
      // Chooses the SOS-aware variant only when frequencies exist. The plain variant never touches
      // the list, so an empty list cannot fail on get(0).
      if (medicine.getFrequencies().size() > 0) {
         this.addFrequencyRepeat(medicine, outList);
      } else {
         this.addRepeat(medicine, outList);
      }

   }

   public final void bindFoodAndDuration(Medicine medicine, TextView view, Context context) {
      List<String> outList = new ArrayList<>(6);
      this.addFoodInteraction(medicine, outList);
      this.addDuration(medicine, context, outList);
      // An empty list hides the view with GONE, so it takes no layout space.
      if (!outList.isEmpty()) {
         view.setText(CharSequenceUtils.INSTANCE.join(", ", outList));
         view.setVisibility(View.VISIBLE);
      } else {
         view.setVisibility(View.GONE);
      }

   }

   public final void bindInstructions(ViewHolder holder, Medicine medicine) {
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.getInstructions())) {
         TextView instructionsView = (TextView)holder.findCachedView(R.id.instructions);
         CharSequence instructions = medicine.getInstructions();
         int end = instructions.length() - 1;
         int start = 0;
         boolean startFound = false;

         // strips characters <= ' ' from both ends
         while(start <= end) {
            int index;
            if (!startFound) {
               index = start;
            } else {
               index = end;
            }

            boolean isWhitespace;
            if (instructions.charAt(index) <= ' ') {
               isWhitespace = true;
            } else {
               isWhitespace = false;
            }

            if (!startFound) {
               if (!isWhitespace) {
                  startFound = true;
               } else {
                  ++start;
               }
            } else {
               if (!isWhitespace) {
                  break;
               }

               --end;
            }
         }

         instructionsView.setText(instructions.subSequence(start, end + 1).toString());
         ((TextView)holder.findCachedView(R.id.instructions)).setVisibility(View.VISIBLE);
      } else {
         ((TextView)holder.findCachedView(R.id.instructions)).setVisibility(View.GONE);
      }

   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
      // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
      // passed only for layout parameters.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_past_rx_medicine_labtests, parent, false);
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      Medicine medicine = this.medicines.get(position);
      ((TextView)holder.findCachedView(R.id.heading)).setText(medicine.getName());
      List<MedicineFrequency> allFrequencies = medicine.getFrequencies();
      List<String> frequencyTexts = new ArrayList<>(6);
      // Frequencies go in before repeat info, so the repeat text always comes last in the joined
      // line.
      this.addFrequencies(holder, allFrequencies, frequencyTexts);
      this.addRepeatInfo(medicine, frequencyTexts);
      TextView frequencyHeadingView = (TextView)holder.findCachedView(R.id.frequencyHeading);
      frequencyHeadingView.setText(CharSequenceUtils.INSTANCE.join(", ", frequencyTexts));
      TextView frequencySubHeadingView = (TextView)holder.findCachedView(R.id.frequencySubHeading);
      View itemView  = holder.itemView;
      Context context = itemView.getContext();
      this.bindFoodAndDuration(medicine, frequencySubHeadingView, context);
      this.bindInstructions(holder, medicine);
   }

   @Override
   public int getItemCount() {
      return this.medicines.size();
   }

   /**
    * Implements LayoutContainer by exposing itemView as the root for cached lookups.
    */
   public final class ViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
      public HashMap viewCache;

      public ViewHolder(View itemView) {
         super(itemView);
      }

      @Override
      public View getContainerView() {
         return this.itemView;
      }

      public View findCachedView(int id) {
         // The cache map is created on first lookup, keyed by the boxed view id.
         if (this.viewCache == null) {
            this.viewCache = new HashMap();
         }

         View view = (View)this.viewCache.get(id);
         // A lookup that found nothing is stored as null and so is searched again on the next
         // call.
         if (view == null) {
            View containerView = this.getContainerView();
            if (containerView == null) {
               return null;
            }

            view = containerView.findViewById(id);
            this.viewCache.put(id, view);
         }

         return view;
      }
   }
}
