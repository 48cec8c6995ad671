// Stands for the class Android's build generates from res/layout/activity_my_accounts.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.daltetix.consultation.R;

/** My account: help, availability, leaves. */
public final class ActivityMyAccountsBinding {
    /**
     * Returned by getRoot for the caller to show.
     */
    private final View root;
    public final ToolbarBinding toolbarLayout;
    public final TextView help;
    public final TextView manageAvailability;
    public final TextView manageLeave;

    /**
     * All five fields are set here once, by id, from the inflated view, and nothing looks them up
     * again.
     */
    private ActivityMyAccountsBinding(View root) {
        this.root = root;
        // The toolbar sits in an included layout, so it gets its own binding over that view.
        this.toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
        // The three entries are plain TextViews, and the caller attaches what each tap does.
        this.help = root.findViewById(R.id.help);
        this.manageAvailability = root.findViewById(R.id.manage_availability);
        this.manageLeave = root.findViewById(R.id.manage_leave);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityMyAccountsBinding bind(View view) {
        return new ActivityMyAccountsBinding(view);
    }

    public static ActivityMyAccountsBinding inflate(LayoutInflater inflater) {
        // Leaves attaching to the caller, with no parent to size the root's layout params against.
        return inflate(inflater, null, false);
    }

    public static ActivityMyAccountsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_my_accounts, parent, attachToParent));
    }
}
