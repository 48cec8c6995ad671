// Stands for the data-binding implementation Android's build generates for res/layout/fragment_manage_availability.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/fragment_manage_availability_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class FragmentManageAvailabilityBindingImpl extends FragmentManageAvailabilityBinding {
    public FragmentManageAvailabilityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
