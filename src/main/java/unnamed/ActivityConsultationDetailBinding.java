// Stands for the class Android's build generates from res/layout/activity_consultation_detail.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.daltetix.consultation.R;

/** The consultation detail screen. */
public final class ActivityConsultationDetailBinding {
    private final View root;
    public final ToolbarBinding appBar;
    public final FrameLayout container;

    private ActivityConsultationDetailBinding(View root) {
        this.root = root;
        this.appBar = ToolbarBinding.bind(root.findViewById(R.id.app_bar));
        this.container = root.findViewById(R.id.container);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityConsultationDetailBinding bind(View view) {
        return new ActivityConsultationDetailBinding(view);
    }

    public static ActivityConsultationDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityConsultationDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_consultation_detail, parent, attachToParent));
    }
}
