// Stands for the class Android's build generates from res/layout/fragment_add_leave.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;

/** The add/edit leave form. */
public abstract class FragmentAddLeaveBinding extends ViewDataBinding {
    /**
     * The leave's name, typed by the doctor.
     */
    public final EditText etHolidayName;
    public final EditText etStartDate;
    /**
     * The start and end of the leave are entered as separate date and time fields.
     */
    public final EditText etStartTime;
    public final EditText etEndDate;
    public final EditText etEndTime;
    /**
     * cbAllDay and cbKeepLeaves are the form's two on/off options.
     */
    public final CheckBox cbAllDay;
    public final CheckBox cbKeepLeaves;
    public final Button btnSave;
    /**
     * The progress indicator shown while the form is being saved.
     */
    public final ProgressBar progressBar;

    /**
     * Each view is looked up once by id here. A missing id leaves its field null, with no check.
     */
    protected FragmentAddLeaveBinding(View root) {
        super(root);
        this.etHolidayName = root.findViewById(R.id.et_holiday_name);
        this.etStartDate = root.findViewById(R.id.et_start_date);
        this.etStartTime = root.findViewById(R.id.et_start_time);
        this.etEndDate = root.findViewById(R.id.et_end_date);
        this.etEndTime = root.findViewById(R.id.et_end_time);
        this.cbAllDay = root.findViewById(R.id.cb_all_day);
        this.cbKeepLeaves = root.findViewById(R.id.cb_keep_leaves);
        this.btnSave = root.findViewById(R.id.btn_save);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    /**
     * Always builds a FragmentAddLeaveBindingImpl, with no DataBindingComponent.
     */
    public static FragmentAddLeaveBinding bind(View view) {
        return new FragmentAddLeaveBindingImpl(null, view);
    }

    /**
     * Inflates without a parent, so the root's layout parameters from the XML are not resolved
     * against any container.
     */
    public static FragmentAddLeaveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, LayoutInflater returns the parent rather than the layout's root,
     * so bind would search the parent's whole tree for these ids.
     */
    public static FragmentAddLeaveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_add_leave, parent, attachToParent));
    }
}
