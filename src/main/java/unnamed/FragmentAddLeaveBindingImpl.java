// Stands for the data-binding implementation Android's build generates for res/layout/fragment_add_leave.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/fragment_add_leave_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class FragmentAddLeaveBindingImpl extends FragmentAddLeaveBinding {
    public FragmentAddLeaveBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
