// Stands for the data-binding implementation Android's build generates for res/layout/slot_list_item.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/slot_list_item_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class SlotListItemBindingImpl extends SlotListItemBinding {
    public SlotListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
