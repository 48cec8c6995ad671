// Stands for the class Android's build generates from res/layout/days_item.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;

/** A day of the week that can be switched on or off. */
public abstract class DaysItemBinding extends ViewDataBinding {
    public final CheckBox cbDay;

    protected DaysItemBinding(View root) {
        super(root);
        this.cbDay = root.findViewById(R.id.cb_day);
    }

    public static DaysItemBinding bind(View view) {
        return new DaysItemBindingImpl(null, view);
    }

    public static DaysItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DaysItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.days_item, parent, attachToParent));
    }
}
