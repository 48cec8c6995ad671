/*
 * Shows a scrolling list of consultations of one type ("ongoing", "past", "bookmarked" or any
 * other string, which gets the ongoing empty-state texts), driven by states that a
 * ConsultationViewModel publishes. onViewCreated wires up the view model, list, scroll paging,
 * swipe refresh, search and app bar. Each user action calls back into the view model, and the
 * observer maps the next state it emits to a view change. The type is read in onCreate from saved
 * state or arguments and written back on save, so it survives recreation.
 */
package com.daltetix.consultation.consultation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.detail.ConsultationDetailActivity
import com.daltetix.consultation.utils.SearchQueryTextChangeListener
import unnamed.ConsultationListAdapter
import unnamed.PagedListState
import unnamed.ErrorMessageHandler
import unnamed.FragmentConsultationBinding

/**
 * Acts as its own adapter's card listener, so a tapped card with an id opens the detail screen.
 */
class ConsultationFragment : Fragment(), ConsultationListAdapter.ConsultationCardListener {
    private lateinit var binding: FragmentConsultationBinding
    private lateinit var consultationViewModel: ConsultationViewModel
    /**
     * Null until the first load-more state; kept so that later states can dismiss the indefinite
     * bar.
     */
    private var snackbar: Snackbar? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)
            // Only downward scrolls (dy > 0) that reach the end ask for more, so scrolling up near
            // the bottom loads nothing; each further downward scroll while still at the end calls
            // the view model again.
            if (dy > 0 && isAtEnd(recyclerView)) {
                consultationViewModel.onLoadMoreConsultations(consultationType)
            }
        }

        private fun isAtEnd(recyclerView: RecyclerView): Boolean {
            val visibleItemCount = recyclerView.layoutManager!!.childCount
            val totalItemCount = recyclerView.layoutManager!!.itemCount
            val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

            // With 5 children shown from position 15 of 20 items, 5 + 15 = 20 >= 20, so the end is
            // reached; from position 14 the sum is 19 and it is not. The cast relies on the
            // LinearLayoutManager set in setupRecyclerView.
            return (visibleItemCount + firstVisibleItem) >= totalItemCount
        }
    }

    /**
     * Stays "ongoing" when neither saved state nor arguments carry a type; arguments and saved
     * state both use the "consultationType" key.
     */
    private var consultationType: String = "ongoing"

    private fun onAppBarOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
        // Swipe refresh is only enabled while the app bar is fully expanded
        binding.swipeRefreshLayout.isEnabled = verticalOffset == 0
    }

    private fun addSearchTextChangeListener() {
        binding.searchEditText.addTextChangedListener(
            SearchQueryTextChangeListener(
                lifecycle
            ) {
                // A null query is ignored; any other text, an empty one included, refetches the
                // current type with false as the second argument and the text as the query.
                it?.let {
                    consultationViewModel.fetchConsultations(consultationType, false, it)
                }
            }
        )
    }

    private fun restoreConsultationType(bundle: Bundle?) {
        // A missing bundle or key leaves the current type unchanged.
        bundle?.getString("consultationType")?.let {
            consultationType = it
        }
    }

    private fun loadConsultations(isSwipeToRefresh: Boolean) {
        consultationViewModel.fetchConsultations(consultationType, isSwipeToRefresh)
    }

    private fun dismissSnackbar() {
        snackbar?.dismiss()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so the observer is tied to the view's lifecycle rather than
        // the fragment's.
        consultationViewModel.getUiState().observe(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is PagedListState.Loading -> showLoading()
                is PagedListState.LoadingComplete -> showList()
                is PagedListState.Loaded -> renderConsultations(
                    uiState.isRefresh,
                    uiState.isSearching
                )

                is PagedListState.MoreLoaded -> refreshAdapter()
                is PagedListState.LoadingMore -> showLoadMoreSnackbar()
                is PagedListState.LoadMoreComplete -> dismissSnackbar()
                is PagedListState.Error -> showError(uiState.error)
            }
        }
    }

    private fun renderConsultations(
        isSwipeToRefresh: Boolean,
        isLoadMore: Boolean
    ) {
        if (isSwipeToRefresh) {
            binding.swipeRefreshLayout.isRefreshing = false
        }
        val consultations = consultationViewModel.getConsultations()
        // The empty view shows only when the list is null or empty and isLoadMore, which is fed
        // from the state's isSearching, is false. For example, an empty result with isSearching
        // true keeps the content layout and just redraws.
        if (consultations.isNullOrEmpty() && !isLoadMore) {
            binding.emptyStateLayout.root.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
            showEmptyState()
        } else {
            binding.emptyStateLayout.root.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun refreshAdapter() {
        binding.recyclerView.adapter?.notifyDataSetChanged()
        dismissSnackbar()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(
            context
        )
        binding.recyclerView.layoutManager = layoutManager
        // The adapter keeps the list object returned here. Later notifyDataSetChanged calls pass
        // it no new list, so they only show changes made to that same object.
        val adapter = ConsultationListAdapter(
            consultationViewModel.getConsultations(),
            consultationType,
            this
        )
        binding.recyclerView.adapter = adapter
    }

    private fun showEmptyState() {
        // Any type other than "past" or "bookmarked" falls to the ongoing texts and image.
        when (consultationType) {
            "past" -> {
                setEmptyView(
                    getString(R.string.theres_nothing_in_here),
                    getString(R.string.consultations_once_closed_will_show_up_here),
                    R.drawable.past_bookmark_no_consultation
                )
            }

            "bookmarked" -> {
                setEmptyView(
                    getString(R.string.theres_nothing_in_here),
                    getString(R.string.you_have_not_bookmarked_any_consultations_yet),
                    R.drawable.past_bookmark_no_consultation
                )
            }

            else -> {
                setEmptyView(
                    getString(R.string.no_ongoing_consultations),
                    getString(R.string.find_new_patients_in_the_upcoming_tab),
                    R.drawable.no_ongoing_consultation
                )
            }
        }
    }

    private fun setEmptyView(title: String, message: String, imageResId: Int) {
        binding.emptyStateLayout.title.text = title
        binding.emptyStateLayout.subtitle.text = message
        binding.emptyStateLayout.image.setImageResource(imageResId)
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.accent)
            setOnRefreshListener { loadConsultations(true) }
        }
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the view model and its list outlive view recreation while
        // the fragment itself lives.
        consultationViewModel = ViewModelProvider(this)[ConsultationViewModel::class.java]
    }

    override fun onConsultationClick(consultationId: String?) {
        consultationId?.let {
            ConsultationDetailActivity.Companion().start(requireContext(), it)
        }
    }

    private fun showLoadMoreSnackbar() {
        // LENGTH_INDEFINITE keeps the bar up until a MoreLoaded or LoadMoreComplete state
        // dismisses it.
        snackbar = Snackbar.make(
            binding.root,
            getString(R.string.load_more_consultations),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked first; the arguments are read only on a fresh start.
        if (savedInstanceState !== null) {
            restoreConsultationType(savedInstanceState)
        } else {
            restoreConsultationType(arguments)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("consultationType", consultationType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every other method touches binding, a lateinit set here, so none may run before
        // onCreateView.
        binding = FragmentConsultationBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun showList() {
        binding.progressBar.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
    }

    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun showError(error: Throwable) {
        // A failed load also ends a swipe refresh, which only a loaded list turns off otherwise.
        binding.swipeRefreshLayout.isRefreshing = false
        ErrorMessageHandler.showError(error, requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must come first: observeViewModel and setupRecyclerView both read the
        // lateinit consultationViewModel, which would throw if still unset.
        initViewModel()
        observeViewModel()
        setupRecyclerView()
        binding.recyclerView.addOnScrollListener(scrollListener)
        setupSwipeRefresh()
        addSearchTextChangeListener()
        setupAppBarListener()

        // For "ongoing" this method starts no fetch; the other types load at once, not as a swipe
        // refresh.
        if (consultationType != "ongoing") {
            loadConsultations(false)
        }
    }

    private fun setupAppBarListener() {
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            onAppBarOffsetChanged(
                layout,
                verticalOffset
            )
        })
    }

    companion object {
        /**
         * Stores the type under the same key that onCreate reads, so a new fragment picks it up on
         * first creation.
         */
        fun newInstance(consultationType: String): ConsultationFragment {
            return ConsultationFragment().apply {
                arguments = (
                    Bundle().apply {
                        putString("consultationType", consultationType)
                    }
                )
            }
        }
    }
}
