// Stands for the class Android's build generates from res/layout/activity_consultation.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.daltetix.consultation.R;

/** The consultation list screen. */
public final class ActivityConsultationBinding {
    private final View root;
    public final ToolbarBinding appBar;
    public final FrameLayout content;

    private ActivityConsultationBinding(View root) {
        this.root = root;
        this.appBar = ToolbarBinding.bind(root.findViewById(R.id.app_bar));
        this.content = root.findViewById(R.id.content);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityConsultationBinding bind(View view) {
        return new ActivityConsultationBinding(view);
    }

    public static ActivityConsultationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityConsultationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_consultation, parent, attachToParent));
    }
}
