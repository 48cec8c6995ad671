// Stands for the class Android's build generates from res/layout/activity_select_patient.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.daltetix.consultation.R;

/** The select patient screen. */
public final class ActivitySelectPatientBinding {
    private final View root;
    public final ToolbarBinding appBar;
    public final FrameLayout fragmentContainer;

    private ActivitySelectPatientBinding(View root) {
        this.root = root;
        this.appBar = ToolbarBinding.bind(root.findViewById(R.id.app_bar));
        this.fragmentContainer = root.findViewById(R.id.fragment_container);
    }

    public View getRoot() {
        return root;
    }

    public static ActivitySelectPatientBinding bind(View view) {
        return new ActivitySelectPatientBinding(view);
    }

    public static ActivitySelectPatientBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelectPatientBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_select_patient, parent, attachToParent));
    }
}
