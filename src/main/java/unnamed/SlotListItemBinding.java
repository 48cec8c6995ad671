// Stands for the class Android's build generates from res/layout/slot_list_item.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;

/** A time slot row of a day. */
public abstract class SlotListItemBinding extends ViewDataBinding {
    public final TextView tvDayName;
    public final EditText etStartTime;
    public final EditText etEndTime;
    public final TextView tvAdd;
    public final TextView tvRemove;

    protected SlotListItemBinding(View root) {
        super(root);
        this.tvDayName = root.findViewById(R.id.tv_day_name);
        this.etStartTime = root.findViewById(R.id.et_start_time);
        this.etEndTime = root.findViewById(R.id.et_end_time);
        this.tvAdd = root.findViewById(R.id.tv_add);
        this.tvRemove = root.findViewById(R.id.tv_remove);
    }

    public static SlotListItemBinding bind(View view) {
        return new SlotListItemBindingImpl(null, view);
    }

    public static SlotListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SlotListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.slot_list_item, parent, attachToParent));
    }
}
