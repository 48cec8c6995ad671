// Stands for the class Android's build generates from res/layout/date_list_item.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;

/** A day of the upcoming calendar strip. */
public abstract class DateListItemBinding extends ViewDataBinding {
    public final TextView tvDay;
    public final TextView tvDate;

    protected DateListItemBinding(View root) {
        super(root);
        this.tvDay = root.findViewById(R.id.tv_day);
        this.tvDate = root.findViewById(R.id.tv_date);
    }

    public static DateListItemBinding bind(View view) {
        return new DateListItemBindingImpl(null, view);
    }

    public static DateListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DateListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.date_list_item, parent, attachToParent));
    }
}
