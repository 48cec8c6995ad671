// Stands for the class Android's build generates from res/layout/item_detail.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.daltetix.consultation.R;

/** One name/value line of the patient details. */
public final class ItemDetailBinding {
    private final View root;
    public final TextView detailName;
    public final TextView detailValue;

    private ItemDetailBinding(View root) {
        this.root = root;
        this.detailName = root.findViewById(R.id.detail_name);
        this.detailValue = root.findViewById(R.id.detail_value);
    }

    public View getRoot() {
        return root;
    }

    public static ItemDetailBinding bind(View view) {
        return new ItemDetailBinding(view);
    }

    public static ItemDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.item_detail, parent, attachToParent));
    }
}
