// Stands for the data-binding implementation Android's build generates for res/layout/toolbar.xml;
// DataBinderMapperImpl makes it from a view tagged "layout/toolbar_0".
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class ToolbarBindingImpl extends ToolbarBinding {
    public ToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(root);
    }
}
