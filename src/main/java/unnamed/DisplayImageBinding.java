// Stands for the class Android's build generates from res/layout/display_image.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.daltetix.consultation.R;

/** A full-screen image. */
public final class DisplayImageBinding {
    private final View root;
    public final ToolbarBinding toolbarLayout;
    public final ImageView imageView;

    private DisplayImageBinding(View root) {
        this.root = root;
        this.toolbarLayout = ToolbarBinding.bind(root.findViewById(R.id.toolbar_layout));
        this.imageView = root.findViewById(R.id.image_view);
    }

    public View getRoot() {
        return root;
    }

    public static DisplayImageBinding bind(View view) {
        return new DisplayImageBinding(view);
    }

    public static DisplayImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DisplayImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.display_image, parent, attachToParent));
    }
}
