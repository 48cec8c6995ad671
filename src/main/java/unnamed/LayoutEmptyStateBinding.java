// Stands for the class Android's build generates from res/layout/layout_empty_state.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.daltetix.consultation.R;

/** An empty list: title, text, picture. */
public final class LayoutEmptyStateBinding {
    private final View root;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView image;

    private LayoutEmptyStateBinding(View root) {
        this.root = root;
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
        this.image = root.findViewById(R.id.image);
    }

    public View getRoot() {
        return root;
    }

    public static LayoutEmptyStateBinding bind(View view) {
        return new LayoutEmptyStateBinding(view);
    }

    public static LayoutEmptyStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutEmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.layout_empty_state, parent, attachToParent));
    }
}
