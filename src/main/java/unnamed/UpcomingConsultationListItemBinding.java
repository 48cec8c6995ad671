// Stands for the class Android's build generates from res/layout/upcoming_consultation_list_item.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.daltetix.consultation.R;

/** A consultation row, with its group time header. */
public abstract class UpcomingConsultationListItemBinding extends ViewDataBinding {
    /**
     * Typed only as View, so callers get no widget methods on it; the header text goes through
     * tvTimeHeader and tvTimeSubHeader.
     */
    public final View timeHeaderLayout;
    public final TextView tvTimeHeader;
    public final TextView tvTimeSubHeader;
    public final View cardView;
    public final TextView tvHeader;
    public final TextView tvSubHeader;
    public final TextView tvSideTag;
    public final TextView tvBottomTag;

    /**
     * Each field is looked up once by id in the inflated root. findViewById returns null when the
     * layout has no view with that id, and that final field then stays null for the binding's
     * life.
     */
    protected UpcomingConsultationListItemBinding(View root) {
        super(root);
        this.timeHeaderLayout = root.findViewById(R.id.time_header_layout);
        this.tvTimeHeader = root.findViewById(R.id.tv_time_header);
        this.tvTimeSubHeader = root.findViewById(R.id.tv_time_sub_header);
        this.cardView = root.findViewById(R.id.card_view);
        this.tvHeader = root.findViewById(R.id.tv_header);
        this.tvSubHeader = root.findViewById(R.id.tv_sub_header);
        this.tvSideTag = root.findViewById(R.id.tv_side_tag);
        this.tvBottomTag = root.findViewById(R.id.tv_bottom_tag);
    }

    /**
     * Every way in, including both inflate overloads, ends here and builds the Impl subclass with
     * no binding component.
     */
    public static UpcomingConsultationListItemBinding bind(View view) {
        return new UpcomingConsultationListItemBindingImpl(null, view);
    }

    public static UpcomingConsultationListItemBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and unattached, so the caller must add the returned root to a
        // container itself.
        return inflate(inflater, null, false);
    }

    public static UpcomingConsultationListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.upcoming_consultation_list_item, parent, attachToParent));
    }
}
