/*
 * Loads upcoming consultations for a selected calendar day, one page at a time, and reports
 * progress and results as UiState events through uiState. fetchUpcomingConsultations restarts at
 * page 1, cancels any running load-more and replaces both calendarDays and consultations.
 * onLoadMoreConsultations appends the next page for the same day. Both send the request on the IO
 * dispatcher and apply the result inside viewModelScope, sharing currentPage, totalPages,
 * selectedDayIndex and isLoading. Until a fetch has filled calendarDays, requests carry a null
 * date.
 */
package com.daltetix.consultation.consultation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltetix.consultation.network.DalteTixDoctorsApiHandler
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiResult
import unnamed.UiState

internal class UpcomingConsultationViewModel : ViewModel() {

    val calendarDays: MutableList<CalendarDay> = ArrayList()
    val consultations: MutableList<ConsultData> = ArrayList()
    private val stateEvents = MutableLiveData<UiState>()
    private var isLoading = false
    /**
     * The next page to request; it goes up by one after each successful response.
     */
    private var currentPage = 1
    private val pageSize = 20
    /**
     * Starts at 1 so that load-more can request page 1 before any meta has arrived; later set from
     * the response meta.
     */
    private var totalPages = 1
    /**
     * Persists across calls and is changed only when fetchUpcomingConsultations receives a
     * non-null page.
     */
    private var selectedDayIndex = 0
    /**
     * Kept so that a fresh fetch can cancel an append that is still running.
     */
    private var loadMoreJob: Job? = null

    val uiState: LiveData<UiState>
        get() = stateEvents

    private fun addConsultations(list: List<ConsultInfo>?) {
        list?.let {
            for (group in it) {
                // Groups with null or empty consults are skipped, so their headers never appear in
                // the list.
                group.consults?.takeIf { it.isNotEmpty() }?.also { list ->
                    // The first consultation of a group carries the group's header
                    list[0].timeHeader = group.header
                    list[0].timeSubHeader = group.subHeader
                    list[0].showBackground = group.showBackground
                    for (consult in list) {
                        consultations.add(consult)
                    }
                }
            }
        }
    }

    fun fetchUpcomingConsultations(isRefresh: Boolean, page: Int?) {
        if (!isRefresh) {
            stateEvents.value = UiState.ShowLoading
        }
        // Cancelled because otherwise its page could be appended to the list this fetch replaces;
        // isLoading is reset so load-more is not left blocked.
        if (loadMoreJob?.isActive == true) {
            loadMoreJob?.cancel()
            isLoading = false
            stateEvents.value = UiState.HideLoadMore
        }
        currentPage = 1
        // Here page is a calendar day index, not a page number: fetch(false, 3) selects
        // calendarDays[3].
        page?.let { selectedDayIndex = it }
        // Date of the selected calendar day, if there is one
        val date: String? =
            if (calendarDays.isNotEmpty() && selectedDayIndex in 0 until calendarDays.size) {
                calendarDays[selectedDayIndex].calendarDate
            } else {
                null
            }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                DalteTixDoctorsApiHandler.consultationApi.getUpcomingConsultations(
                    currentPage,
                    pageSize,
                    emptyMap(),
                    date
                )
            }
            when (result) {
                is ApiResult.Success -> {
                    applyFetchResult(isRefresh, result.value)
                }
                is ApiResult.Failure -> {
                    showFetchError(result.error)
                }
            }
        }
    }

    private fun showFetchError(e: Throwable) {
        stateEvents.value = UiState.HideLoading
        stateEvents.value = UiState.Error(e)
    }

    private fun applyFetchResult(
        isRefresh: Boolean,
        res: ApiResponse<UpcomingConsultationData>?
    ) {
        res?.also {
            // If the response has no calendar days, calendarDays stays empty.
            calendarDays.clear()
            it.data?.calendar?.days?.let { cd -> calendarDays.addAll(cd) }
            val consultInfo = it.data?.daysData?.consultInfo
            consultations.clear()
            addConsultations(consultInfo)
            it.meta?.let {
                totalPages = it.totalPages
            }
            // After page 1 succeeds, currentPage becomes 2, so the first load-more asks for page
            // 2.
            currentPage++
            stateEvents.value = UiState.HideLoading
            stateEvents.value = UiState.FetchSuccess(
                isRefresh,
                it.data?.calendar,
                it.data?.daysData?.subheading
            )
            stateEvents.value = UiState.ConsultationsLoaded(
                it.data?.status,
                it.data?.availabilityPopupInfo,
                it.data?.availabilityIconInfo,
                it.data?.unavailabilityInfo
            )
        }
    }

    private fun handleLoadMoreError(e: Throwable) {
        // currentPage is not advanced on failure, so the next load-more retries the same page.
        isLoading = false
        stateEvents.value = UiState.HideLoadMore
        stateEvents.value = UiState.Error(e)
    }

    private fun appendLoadMoreResult(rsp: ApiResponse<UpcomingConsultationData>?) {
        rsp?.also { res ->
            isLoading = false
            currentPage++
            res.meta?.let {
                totalPages = it.totalPages
            }
            val consultInfo = res.data?.daysData?.consultInfo
            addConsultations(consultInfo)
            stateEvents.value = UiState.LoadMoreSuccess
            stateEvents.value = UiState.HideLoadMore
        }
    }

    fun onLoadMoreConsultations() {
        // With totalPages 3, pages 2 and 3 are appended; after page 3, currentPage is 4 and
        // further calls do nothing. isLoading keeps overlapping calls from requesting a page
        // twice.
        if (currentPage <= totalPages && !isLoading) {
            isLoading = true
            val date: String? = if (calendarDays.isEmpty()) {
                null
            } else {
                calendarDays.getOrNull(selectedDayIndex)?.calendarDate
            }
            stateEvents.value = UiState.LoadMoreLoading
            loadMoreJob = viewModelScope.launch {
                val result = withContext(Dispatchers.IO) {
                    DalteTixDoctorsApiHandler.consultationApi.getUpcomingConsultations(
                        currentPage,
                        pageSize,
                        emptyMap(),
                        date
                    )
                }
                when (result) {
                    is ApiResult.Success -> appendLoadMoreResult(result.value)
                    is ApiResult.Failure -> handleLoadMoreError(result.error)
                }
            }
        }
    }
}
