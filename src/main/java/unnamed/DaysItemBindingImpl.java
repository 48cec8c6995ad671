// Stands for the data-binding implementation Android's build generates for res/layout/days_item.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/days_item_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class DaysItemBindingImpl extends DaysItemBinding {
    public DaysItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
