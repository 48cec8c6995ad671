// Stands for the class Android's build generates from res/layout/activity_add_leave.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.daltetix.consultation.R;

/** The add/edit leave screen. */
public final class ActivityAddLeaveBinding {
    private final View root;
    public final ToolbarBinding toolbarLayout;
    public final FrameLayout container;

    private ActivityAddLeaveBinding(View root) {
        this.root = root;
        this.toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
        this.container = root.findViewById(R.id.container);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityAddLeaveBinding bind(View view) {
        return new ActivityAddLeaveBinding(view);
    }

    public static ActivityAddLeaveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAddLeaveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_add_leave, parent, attachToParent));
    }
}
