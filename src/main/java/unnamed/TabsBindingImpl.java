// Stands for the data-binding implementation Android's build generates for res/layout/tabs.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/tabs_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class TabsBindingImpl extends TabsBinding {
    public TabsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
