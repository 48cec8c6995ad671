// Stands for the data-binding implementation Android's build generates for res/layout/upcoming_consultation_list_item.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/upcoming_consultation_list_item_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class UpcomingConsultationListItemBindingImpl extends UpcomingConsultationListItemBinding {
    public UpcomingConsultationListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
