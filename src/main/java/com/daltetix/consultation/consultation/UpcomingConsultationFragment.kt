/*
 * Shows upcoming consultations as a horizontal strip of calendar days above a vertical list of
 * consultation cards, both fed by UpcomingConsultationViewModel. The fragment reacts to a single
 * uiState LiveData and redraws its views from that. onViewCreated sets up, in order, the view
 * model, the observer, both adapters and the listeners, and then asks for the first load. Both
 * adapters are given the view model's calendarDays and consultations collections and are redrawn
 * with notifyDataSetChanged when states arrive. Scrolling to the end, swipe refresh and date taps
 * call the view model, card taps open the detail screen, and dialogs go to the host activity.
 */
package com.daltetix.consultation.consultation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.detail.ConsultationDetailActivity
import com.daltetix.consultation.dialog.DialogData
import unnamed.CalendarDateListAdapter
import unnamed.ConsultationBottomSheetListener
import unnamed.ConsultationListAdapter
import unnamed.FragmentUpcomingConsultationBinding
import unnamed.ErrorMessageHandler
import unnamed.UiState

/**
 * Fragment for upcoming consultations
 */
class UpcomingConsultationFragment : Fragment(), CalendarDateListAdapter.CalendarDatePickerListener,
    ConsultationListAdapter.ConsultationCardListener {
    /**
     * Holds the indefinite load-more snackbar so a later state can dismiss it; it stays null until
     * the first LoadMoreLoading state.
     */
    private var snackbar: Snackbar? = null
    /**
     * Set in onAttach from the host context; showDialog forwards dialog requests through it.
     */
    private var listener: ConsultationBottomSheetListener? = null
    private lateinit var upcomingConsultationViewModel: UpcomingConsultationViewModel
    private lateinit var binding: FragmentUpcomingConsultationBinding

    /**
     * The host must implement ConsultationBottomSheetListener. Any exception from the cast is
     * rethrown as a ClassCastException, so attaching to any other host fails at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as ConsultationBottomSheetListener
        } catch (e: Exception) {
            throw ClassCastException("${context.javaClass.simpleName} must implement ${listener?.javaClass?.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentUpcomingConsultationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be assigned before observeViewModel and the two adapter setups run,
        // because each reads the lateinit property and would throw if it were still unset.
        initViewModel()
        observeViewModel()
        setDateAdapter()
        setupConsultationList()
        binding.rvUpcomingConsultations.addOnScrollListener(scrollListener)
        binding.swipeRefresh.setColorSchemeResources(R.color.accent)
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }

        // Pull-to-refresh is allowed only while the app bar is fully expanded; see
        // onAppBarOffsetChanged.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            onAppBarOffsetChanged(verticalOffset)
        })
        // The first page of the calendar, for the day the server selects.
        loadConsultations(false)
    }

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls (dy > 0) ask for more. Upward scrolls that reach the end
                // do not.
                if (dy > 0 && isLastItemVisible(recyclerView)) {
                    upcomingConsultationViewModel.onLoadMoreConsultations()
                }
            }

            // Adds the number of attached child views to the first visible adapter position and
            // checks whether that reaches the adapter's item count.
            private fun isLastItemVisible(view: RecyclerView): Boolean {
                // With 5 children on screen, first visible position 15 and 20 items, 5 + 15 >= 20
                // is true.
                return view.layoutManager!!.childCount +
                        (view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >=
                        view.layoutManager!!.itemCount
            }
        }

    private fun initViewModel() {
        upcomingConsultationViewModel =
            ViewModelProvider(this).get(UpcomingConsultationViewModel::class.java)
    }

    private fun setDateAdapter() {
        // Each date item takes a fixed share of the list's width
        val layoutManager =
            object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                // Runs when the layout manager checks each child's params, so every date item gets
                // its width overwritten before layout. With a list 1000 px wide, each day is 140
                // px, about seven days across. Returning true accepts the changed params as they
                // are.
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    lp.width =
                        (width * 0.14).toInt()
                    return true
                }
            }
        binding.rvDateList.layoutManager = layoutManager

        binding.rvDateList.adapter = CalendarDateListAdapter(
            upcomingConsultationViewModel.calendarDays, this
        )
        // Snaps the date strip so that a date item comes to rest in the centre after a scroll or
        // fling.
        LinearSnapHelper().attachToRecyclerView(binding.rvDateList)
    }

    private fun setupConsultationList() {
        binding.rvUpcomingConsultations.layoutManager = LinearLayoutManager(context)
        binding.rvUpcomingConsultations.adapter = ConsultationListAdapter(
            upcomingConsultationViewModel.consultations, "upcoming", this
        )
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner ties the observer to the view, so it is removed when
        // the view is destroyed and states cannot reach a stale binding.
        upcomingConsultationViewModel.uiState.observe(viewLifecycleOwner) { handleState(it) }
    }

    private fun handleState(state: UiState) {
        when (state) {
            is UiState.FetchSuccess -> {
                handleLoadResult(state.isRefresh, state.calendarData, state.subheading)
            }
            is UiState.ShowLoading -> showProgress()
            is UiState.HideLoading -> hideProgress()
            is UiState.LoadMoreSuccess -> {
                // Redraws the list from the view model's current consultations and dismisses the
                // load-more snackbar; it removes no items itself.
                clearList()
            }
            is UiState.LoadMoreLoading -> showLoadMoreSnackbar()
            is UiState.HideLoadMore -> hideSnackbar()
            is UiState.ConsultationsLoaded -> showDialog(
                state.status,
                state.availabilityPopupInfo,
                state.availabilityIconInfo,
                state.unavailabilityInfo
            )
            is UiState.Error -> {
                showError(state.error)
            }
            else -> Unit
        }
    }

    /**
     * selectedDate receives the state's subheading text, which is shown in the date header.
     */
    private fun handleLoadResult(
        isRefresh: Boolean,
        calendarData: CalendarData?,
        selectedDate: String?
    ) {
        if (isRefresh) {
            binding.swipeRefresh.isRefreshing = false
        }
        // The empty view appears only when both collections are null or empty. If only one has
        // items, the content view is still shown.
        if (upcomingConsultationViewModel.consultations.isNullOrEmpty() &&
            upcomingConsultationViewModel.calendarDays.isNullOrEmpty()
        ) {
            showEmptyView()
        } else {
            showData(isRefresh, calendarData, selectedDate)
        }
    }

    private fun showEmptyView() {
        binding.nsContent.visibility = View.GONE
        binding.emptyView.root.visibility = View.VISIBLE
        showEmptyState(
            getString(R.string.no_upcoming_consultations),
            getString(R.string.we_are_getting_new_consultations),
            R.drawable.no_upcoming_consultation
        )
    }

    private fun showData(isRefresh: Boolean, calendarData: CalendarData?, selectedDate: String?) {
        binding.nsContent.visibility = View.VISIBLE
        binding.emptyView.root.visibility = View.GONE

        // First loads and date taps rebuild the month and date headers. A refresh only redraws the
        // date strip and keeps the old header text.
        if (!isRefresh)
            updateDateHeader(calendarData, selectedDate)
        else
            binding.rvDateList.adapter?.notifyDataSetChanged()

        binding.rvUpcomingConsultations.adapter?.notifyDataSetChanged()
    }

    private fun showEmptyState(heading: String?, subHeading: String?, @DrawableRes drawable: Int) {
        binding.emptyView.tvEmptyTitle.text = heading
        binding.emptyView.tvEmptySubTitle.text = subHeading
        binding.emptyView.ivEmptyImage.setImageResource(drawable)
    }

    private fun updateDateHeader(calendarData: CalendarData?, selectedDate: String?) {
        // Null calendar data or an empty days list hides the whole date header block, while the
        // consultation list below stays visible.
        if (calendarData?.days.isNullOrEmpty()) {
            hideContent()
        } else {
            showContent(calendarData?.month, selectedDate)
        }
    }

    private fun showContent(month: String?, selectedDate: String?) {
        binding.tvMonthHeader.text = month
        binding.tvDateHeader.text = selectedDate
        binding.rvDateList.adapter?.notifyDataSetChanged()
        binding.rvDateList.visibility = View.VISIBLE
        binding.tvMonthHeader.visibility = View.VISIBLE
        binding.divider.visibility = View.VISIBLE
        binding.tvDateHeader.visibility = View.VISIBLE
    }

    private fun hideContent() {
        binding.rvDateList.visibility = View.GONE
        binding.tvMonthHeader.visibility = View.GONE
        binding.divider.visibility = View.GONE
        binding.tvDateHeader.visibility = View.GONE
    }

    private fun onRefresh() {
        loadConsultations(true)
    }

    /**
     * The tapped date's adapter position is passed on as the page to load. Calendar taps are never
     * treated as a refresh.
     */
    override fun onDateSelected(position: Int) = loadConsultations(false, position)

    /**
     * A null page is the default and leaves the choice of day to the server.
     */
    private fun loadConsultations(isRefresh: Boolean, page: Int? = null) =
        upcomingConsultationViewModel.fetchUpcomingConsultations(isRefresh, page)

    private fun clearList() {
        binding.rvUpcomingConsultations.adapter?.notifyDataSetChanged()
        hideSnackbar()
    }

    private fun showProgress() = binding.progressBar.setVisibility(View.VISIBLE)

    private fun hideProgress() {
        binding.progressBar.setVisibility(View.GONE)
        // Ending a load also makes the content container visible again.
        binding.nsContent.visibility = View.VISIBLE
    }

    private fun showDialog(
        message: String?,
        positiveData: DialogData?,
        negativeData: DialogData?,
        neutralData: DialogData?
    ) {
        listener?.showDialog(message, positiveData, negativeData, neutralData)
    }

    override fun onConsultationClick(consultationId: String?) {
        consultationId?.let {
            // Taps on cards without an id open nothing.
            ConsultationDetailActivity.Companion().start(requireContext(), it)
        }
    }

    private fun showError(throwable: Throwable?) {
        // A failed fetch also ends a swipe refresh, which only FetchSuccess turns off otherwise.
        binding.swipeRefresh.isRefreshing = false
        // A null throwable only stops the refresh spinner and shows no message.
        throwable?.let { ErrorMessageHandler.showError(it, requireContext()) }
    }

    private fun showLoadMoreSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar up until a HideLoadMore or LoadMoreSuccess state
        // dismisses it.
        snackbar = with(binding) {
            Snackbar.make(
                root, getString(R.string.load_more_consultations),
                Snackbar.LENGTH_INDEFINITE
            )
        }
        snackbar?.show()
    }

    private fun hideSnackbar() = snackbar?.dismiss()

    private fun onAppBarOffsetChanged(verticalOffset: Int) {
        // An offset of 0 means the app bar is fully expanded. Any collapse, for example -40,
        // disables swipe refresh until the bar is fully open again.
        binding.swipeRefresh.isEnabled = verticalOffset == 0
    }

    companion object {
        /**
         * Takes no arguments, so the fragment gets all of its data from the view model.
         */
        fun newInstance(): UpcomingConsultationFragment {
            return UpcomingConsultationFragment()
        }
    }
}
