// Stands for the class Android's build generates from res/layout/fragment_consultation.xml (no data-binding
// compiler here): the views the code reads, found by id.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.daltetix.consultation.R;
import com.google.android.material.appbar.AppBarLayout;

/** A searchable paged list of consultations. */
public final class FragmentConsultationBinding {
    /**
     * The view given to bind; getRoot returns it unchanged.
     */
    private final View root;
    public final AppBarLayout appBarLayout;
    public final EditText searchEditText;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final View contentLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final LayoutEmptyStateBinding emptyStateLayout;

    /**
     * Each field is looked up once here. An id that is missing from the inflated layout leaves its
     * field null, because findViewById returns null.
     */
    private FragmentConsultationBinding(View root) {
        this.root = root;
        this.appBarLayout = root.findViewById(R.id.app_bar_layout);
        this.searchEditText = root.findViewById(R.id.search_edit_text);
        this.swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.progressBar = root.findViewById(R.id.progress_bar);
        // The included empty-state layout is found by its include id and wrapped in its own
        // binding. Its inner views are reached through emptyStateLayout, not through this class.
        this.emptyStateLayout = LayoutEmptyStateBinding.bind(root.findViewById(R.id.empty_state_layout));
    }

    public View getRoot() {
        return root;
    }

    public static FragmentConsultationBinding bind(View view) {
        return new FragmentConsultationBinding(view);
    }

    public static FragmentConsultationBinding inflate(LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the layout_* attributes of the XML root and does
        // not attach the view.
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, LayoutInflater returns parent rather than the new view, so bind
     * and getRoot then work on the parent's tree.
     */
    public static FragmentConsultationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_consultation, parent, attachToParent));
    }
}
