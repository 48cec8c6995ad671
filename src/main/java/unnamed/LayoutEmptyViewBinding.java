// Stands for the class Android's build generates from res/layout/layout_empty_view.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.daltetix.consultation.R;

/** An empty calendar day. */
public final class LayoutEmptyViewBinding {
    private final View root;
    public final TextView tvEmptyTitle;
    public final TextView tvEmptySubTitle;
    public final ImageView ivEmptyImage;

    private LayoutEmptyViewBinding(View root) {
        this.root = root;
        this.tvEmptyTitle = root.findViewById(R.id.tv_empty_title);
        this.tvEmptySubTitle = root.findViewById(R.id.tv_empty_sub_title);
        this.ivEmptyImage = root.findViewById(R.id.iv_empty_image);
    }

    public View getRoot() {
        return root;
    }

    public static LayoutEmptyViewBinding bind(View view) {
        return new LayoutEmptyViewBinding(view);
    }

    public static LayoutEmptyViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutEmptyViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.layout_empty_view, parent, attachToParent));
    }
}
