// Stands for the data-binding implementation Android's build generates for res/layout/date_list_item.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/date_list_item_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class DateListItemBindingImpl extends DateListItemBinding {
    public DateListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
