// Stands for the class Android's build generates from res/layout/activity_manage_availability.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.daltetix.consultation.R;

/** The manage availability screen. */
public final class ActivityManageAvailabilityBinding {
    private final View root;
    public final ToolbarBinding toolbarLayout;
    public final FrameLayout container;

    private ActivityManageAvailabilityBinding(View root) {
        this.root = root;
        this.toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
        this.container = root.findViewById(R.id.container);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityManageAvailabilityBinding bind(View view) {
        return new ActivityManageAvailabilityBinding(view);
    }

    public static ActivityManageAvailabilityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityManageAvailabilityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_manage_availability, parent, attachToParent));
    }
}
