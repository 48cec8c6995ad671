/*
 * RecyclerView adapter that shows a list of strings, one per row, and reports the tapped string to
 * a ResultListener. Each row is inflated from the selected_item layout, and onBindViewHolder fills
 * its label TextView. A click listener, set once per holder in onCreateViewHolder, reads the
 * holder's current adapter position at click time and passes it to onItemSelected. The adapter
 * keeps the caller's list rather than a copy, so the adapter must be notified after that list
 * changes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;

import java.util.HashMap;
import java.util.List;


public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ResultListener callback;

    /**
     * The same list object the caller passed in; rows index straight into it.
     */
    public final List<String> searchResults;

    public interface ResultListener {

        void onResultSelected(String str);
    }

    public SearchResultAdapter(ResultListener resultListener, List<String> list) {
        Intrinsics.checkParameterIsNotNull(resultListener, "callback");
        Intrinsics.checkParameterIsNotNull(list, "searchResults");
        this.callback = resultListener;
        this.searchResults = list;
    }

    /**
     * Static bridge the click listener uses to reach onItemSelected.
     */
    public static final void handleItemClick(SearchResultAdapter searchResultAdapter, int i) {
        searchResultAdapter.onItemSelected(i);
    }

    public final void onItemSelected(int i) {
        // -1 is RecyclerView.NO_POSITION, which a holder reports when it has been removed or its
        // position is pending layout; such clicks are ignored.
        if (i != -1) {
            ResultListener resultListener = this.callback;
            resultListener.onResultSelected(this.searchResults.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return this.searchResults.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // The cast holds because onCreateViewHolder creates only SearchViewHolder and ignores the
        // view type.
        SearchViewHolder searchViewHolder = (SearchViewHolder) viewHolder;
        String str = this.searchResults.get(i);
        // Cached lookup, so rebinding a recycled holder skips findViewById after the first bind.
        TextView textView = (TextView) searchViewHolder.findViewCached(R.id.label);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.label");
        textView.setText(str);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params resolve against it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.selected_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        SearchViewHolder searchViewHolder = new SearchViewHolder(inflate);
        searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read when the click happens, not captured at creation, so it
                // stays correct after items move.
                SearchResultAdapter.handleItemClick(SearchResultAdapter.this, searchViewHolder.getAdapterPosition());
            }
        });
        return searchViewHolder;
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder implements kotlinx.android.extensions.LayoutContainer {

        /**
         * Maps view id to the found view; created on the first lookup.
         */
        public HashMap viewCache;

        public SearchViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

        @Override
        public View getContainerView() {
            return this.itemView;
        }

        /**
         * Looks up each id once and reuses the result; a null from findViewById is stored too, but
         * since get then returns null, that id is looked up again next time.
         */
        public View findViewCached(int i) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap<>();
            }
            View view = (View) this.viewCache.get(Integer.valueOf(i));
            if (view == null) {
                View view2 = getContainerView();
                if (view2 == null) {
                    return null;
                }
                View findViewById = view2.findViewById(i);
                this.viewCache.put(Integer.valueOf(i), findViewById);
                return findViewById;
            }
            return view;
        }
    }

}
