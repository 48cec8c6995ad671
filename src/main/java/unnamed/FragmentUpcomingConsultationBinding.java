// Stands for the class Android's build generates from res/layout/fragment_upcoming_consultation.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.daltetix.consultation.R;
import com.google.android.material.appbar.AppBarLayout;

/** The upcoming calendar and the day's consultations. */
public final class FragmentUpcomingConsultationBinding {
    /**
     * The view given to bind and returned by getRoot.
     */
    private final View root;
    public final AppBarLayout appBarLayout;
    public final TextView tvMonthHeader;
    /**
     * rvDateList and rvUpcomingConsultations are separate RecyclerViews, so each takes its own
     * adapter.
     */
    public final RecyclerView rvDateList;
    public final View divider;
    public final TextView tvDateHeader;
    public final SwipeRefreshLayout swipeRefresh;
    public final NestedScrollView nsContent;
    public final RecyclerView rvUpcomingConsultations;
    public final ProgressBar progressBar;
    /**
     * A nested binding object, not a View. The included layout's views are reached through
     * emptyView.
     */
    public final LayoutEmptyViewBinding emptyView;

    /**
     * Each of the ten view fields is read by id once. A missing id leaves its field null, and for
     * emptyView that null view is what gets passed to LayoutEmptyViewBinding.bind.
     */
    private FragmentUpcomingConsultationBinding(View root) {
        this.root = root;
        this.appBarLayout = root.findViewById(R.id.app_bar_layout);
        this.tvMonthHeader = root.findViewById(R.id.tv_month_header);
        this.rvDateList = root.findViewById(R.id.rv_date_list);
        this.divider = root.findViewById(R.id.divider);
        this.tvDateHeader = root.findViewById(R.id.tv_date_header);
        this.swipeRefresh = root.findViewById(R.id.swipe_refresh);
        this.nsContent = root.findViewById(R.id.ns_content);
        this.rvUpcomingConsultations = root.findViewById(R.id.rv_upcoming_consultations);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.emptyView = LayoutEmptyViewBinding.bind(root.findViewById(R.id.empty_view));
    }

    public View getRoot() {
        return root;
    }

    public static FragmentUpcomingConsultationBinding bind(View view) {
        // Makes no check that the view is this layout. Any view gives a binding with whichever of
        // these ids it has.
        return new FragmentUpcomingConsultationBinding(view);
    }

    public static FragmentUpcomingConsultationBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the XML root's layout_* attributes are ignored and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, LayoutInflater returns parent, so the binding wraps the parent
     * rather than the new layout root.
     */
    public static FragmentUpcomingConsultationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_upcoming_consultation, parent, attachToParent));
    }
}
