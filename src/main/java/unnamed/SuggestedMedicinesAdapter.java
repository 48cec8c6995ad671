/*
 * Shows medicines in a RecyclerView with one row per Medicine, each displaying its name, and
 * reports row taps to a listener by adapter position. Each view holder caches child-view lookups
 * by id. onCreateViewHolder wires the click handler once per holder, and onBindViewHolder only
 * sets the name text. The list is held by reference, so any change to it must be followed by the
 * matching RecyclerView notify call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.HashMap;
import java.util.List;

import kotlinx.android.extensions.LayoutContainer;

public final class SuggestedMedicinesAdapter extends RecyclerView.Adapter<SuggestedMedicinesAdapter.MedicineViewHolder> {

    public interface OnMedicineClickListener {
        void onMedicineSelected(int position);
    }

    /**
     * Not copied: getItemCount and binding read the caller's list directly.
     */
    public final List<Medicine> medicines;
    public final OnMedicineClickListener listener;

    public SuggestedMedicinesAdapter(List<Medicine> suggestedMedicines, OnMedicineClickListener listener) {
        this.medicines = suggestedMedicines;
        this.listener = listener;
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggested_medicines_layout, parent, false);
        final MedicineViewHolder holder = new MedicineViewHolder(view);
        RelativeLayout sModContainer = (RelativeLayout) holder.findViewById(R.id.suggestedMedicineContainer);
        // Fails fast when the inflated layout lacks the container id.
        if (sModContainer == null) throw new NullPointerException();
        // The position is read when the click happens, not captured here, because holders are
        // reused for different rows.
        sModContainer.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        return holder;
    }


    @Override
    public void onBindViewHolder(MedicineViewHolder holder, int position) {
        Medicine medicine = medicines.get(position);
        TextView medicineTV = (TextView) holder.findViewById(R.id.medicineName);
        if (medicineTV == null) throw new NullPointerException();
        medicineTV.setText(medicine.getName());
    }

    @Override
    public int getItemCount() {
        return medicines.size();
    }

    /**
     * NO_POSITION arrives while a holder is being removed or its layout is pending, so those
     * clicks are dropped.
     */
    public final void onItemClick(int position) {
        if(position != RecyclerView.NO_POSITION) {
            listener.onMedicineSelected(position);
        }
    }

    public final class MedicineViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        /**
         * Keyed by the boxed int view id and created lazily on the first lookup.
         */
        public HashMap views;

        public MedicineViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getContainerView() {
            return itemView;
        }

        // Looks up a child view once and caches it by id.
        public View findViewById(int id) {
            if (this.views == null) {
                this.views = new HashMap();
            }

            View cached = (View)this.views.get(id);
            // A stored null also counts as a miss, so an id absent from the layout is searched
            // again on every call.
            if (cached == null) {
                View containerView = this.getContainerView();
                if (containerView == null) {
                    return null;
                }

                View found = containerView.findViewById(id);
                this.views.put(id, found);
                return found;
            } else {
                return cached;
            }
        }
    }
}
