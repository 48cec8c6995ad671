// Stands for the class Android's build generates from res/layout/activity_manage_leaves.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.daltetix.consultation.R;

/** The list of leaves. */
public final class ActivityManageLeavesBinding {
    /**
     * The inflated layout's top view, which ManageLeavesActivity passes to setContentView.
     */
    private final View root;
    public final ToolbarBinding toolbarLayout;
    public final RecyclerView rvLeaves;
    public final TextView tvEmpty;
    public final Button btnAddLeave;
    public final ProgressBar progressBar;

    private ActivityManageLeavesBinding(View root) {
        this.root = root;
        // The included toolbar gets its own binding, and the activity takes its toolbar from that
        // binding.
        this.toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
        // Each view is looked up once here, and an id absent from the layout leaves its field
        // null.
        this.rvLeaves = root.findViewById(R.id.rv_leaves);
        this.tvEmpty = root.findViewById(R.id.tv_empty);
        this.btnAddLeave = root.findViewById(R.id.btn_add_leave);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityManageLeavesBinding bind(View view) {
        return new ActivityManageLeavesBinding(view);
    }

    public static ActivityManageLeavesBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching, so the caller decides where the root goes.
        return inflate(inflater, null, false);
    }

    public static ActivityManageLeavesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating and binding happen in one step, so the fields are ready as soon as inflate
        // returns.
        return bind(inflater.inflate(R.layout.activity_manage_leaves, parent, attachToParent));
    }
}
