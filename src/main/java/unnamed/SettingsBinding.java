// Stands for the class Android's build generates from res/layout/settings.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import com.daltetix.consultation.R;

/** The settings screen. */
public final class SettingsBinding {
    /**
     * The view the ids were looked up in, returned by getRoot.
     */
    private final View root;
    public final ToolbarBinding toolbarLayout;
    public final Button clearDataButton;
    public final FrameLayout settingsContainer;

    private SettingsBinding(View root) {
        this.root = root;
        // The toolbar include is wrapped in its own binding, made from the view with id
        // toolbar_layout.
        this.toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
        this.clearDataButton = root.findViewById(R.id.clear_data_button);
        this.settingsContainer = root.findViewById(R.id.settings_container);
    }

    public View getRoot() {
        return root;
    }

    public static SettingsBinding bind(View view) {
        return new SettingsBinding(view);
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout parameters that the root declares in XML are not applied.
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater returns the parent, so the parent becomes
        // the root and views are looked up inside it.
        return bind(inflater.inflate(R.layout.settings, parent, attachToParent));
    }
}
