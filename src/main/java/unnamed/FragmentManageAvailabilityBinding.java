// Stands for the class Android's build generates from res/layout/fragment_manage_availability.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.daltetix.consultation.R;

/** The weekly availability form. */
public abstract class FragmentManageAvailabilityBinding extends ViewDataBinding {
    public final TextView tvHeaderTitle;
    public final TextView tvDayTitle;
    /**
     * rvDays and rvSlots are two separate RecyclerViews, and each needs its own adapter.
     */
    public final RecyclerView rvDays;
    public final RecyclerView rvSlots;
    public final TextView tvDurationTitle;
    public final Spinner spDuration;
    public final TextView tvStartDateTitle;
    public final TextView tvStartDate;
    public final CheckBox cbKeepAvailability;
    public final Button btnSave;
    public final ProgressBar progressBar;

    /**
     * FragmentManageAvailabilityBindingImpl is the concrete binding that calls this constructor.
     * It passes root to ViewDataBinding before the eleven views are read by id. An id absent from
     * the layout leaves its field null.
     */
    protected FragmentManageAvailabilityBinding(View root) {
        super(root);
        this.tvHeaderTitle = root.findViewById(R.id.tv_header_title);
        this.tvDayTitle = root.findViewById(R.id.tv_day_title);
        this.rvDays = root.findViewById(R.id.rv_days);
        this.rvSlots = root.findViewById(R.id.rv_slots);
        this.tvDurationTitle = root.findViewById(R.id.tv_duration_title);
        this.spDuration = root.findViewById(R.id.sp_duration);
        this.tvStartDateTitle = root.findViewById(R.id.tv_start_date_title);
        // tvStartDate is a TextView, not an input field, so the date it shows is text that a
        // caller sets.
        this.tvStartDate = root.findViewById(R.id.tv_start_date);
        this.cbKeepAvailability = root.findViewById(R.id.cb_keep_availability);
        this.btnSave = root.findViewById(R.id.btn_save);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    /**
     * Always builds the Impl subclass with a null DataBindingComponent, so no binding component
     * reaches it.
     */
    public static FragmentManageAvailabilityBinding bind(View view) {
        return new FragmentManageAvailabilityBindingImpl(null, view);
    }

    /**
     * Inflates without a parent, so the layout_* attributes of the XML root are ignored and the
     * view is left unattached.
     */
    public static FragmentManageAvailabilityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, the inflater returns parent and bind wraps that, so lookups search
     * the parent's whole tree.
     */
    public static FragmentManageAvailabilityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_manage_availability, parent, attachToParent));
    }
}
