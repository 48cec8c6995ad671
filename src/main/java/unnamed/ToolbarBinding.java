// Stands for the class Android's build generates from res/layout/toolbar.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;

/** The app bar with its toolbar, included by the screens. */
public abstract class ToolbarBinding extends ViewDataBinding {
    public final Toolbar toolbar;

    protected ToolbarBinding(View root) {
        super(root);
        this.toolbar = root.findViewById(R.id.toolbar);
    }

    public static ToolbarBinding bind(View view) {
        return new ToolbarBindingImpl(null, view);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.toolbar, parent, attachToParent));
    }
}
