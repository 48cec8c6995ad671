// Stands for the class Android's build generates from res/layout/tabs.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;
import com.google.android.material.tabs.TabLayout;

/** A tab strip. */
public abstract class TabsBinding extends ViewDataBinding {
    public final TabLayout tabs;

    protected TabsBinding(View root) {
        super(root);
        this.tabs = root.findViewById(R.id.tabs);
    }

    public static TabsBinding bind(View view) {
        return new TabsBindingImpl(null, view);
    }

    public static TabsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.tabs, parent, attachToParent));
    }
}
