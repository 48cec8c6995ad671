/*
 * Keeps a paged, flattened list of consultations for one of three lists and reports progress
 * through a LiveData of PagedListState. fetchConsultations resets paging and replaces the list
 * with the first page, while onLoadMoreConsultations appends later pages with the saved query
 * until totalPages is passed. Requests run on Dispatchers.IO inside viewModelScope, and their
 * results are applied back on the main thread, so list and state changes happen there.
 * getConsultations hands out the same list that both paths mutate.
 */
package com.daltetix.consultation.consultation

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.daltetix.consultation.network.DalteTixDoctorsApiHandler
import com.daltetix.consultation.network.model.ApiResponse

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import unnamed.ApiResult
import unnamed.PagedListState

class ConsultationViewModel:ViewModel() {
    /**
     * Flat list of every consult from the loaded groups, in response order; only applyFirstPage
     * clears it.
     */
    private val consultations = ArrayList<ConsultData>()
    private val uiState = MutableLiveData<PagedListState>()
    /**
     * True while a load-more request is pending; it stops overlapping load-more calls.
     */
    private var loading = false
    /**
     * Next page to request: 1 at start and after each fetch, then one higher after every
     * successful page.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * Set from the response meta; starting at 1 lets one load-more pass the guard before any meta
     * arrives.
     */
    private var totalPages = 1
    // The query of the last fetch, so that load-more pages the same search.
    private var query = ""
    /**
     * Kept so a new fetch can cancel a pending load-more, whose result would otherwise be appended
     * to the fresh list.
     */
    private var loadMoreJob: Job? = null

    /**
     * A null list adds nothing; a group with null or empty consults is skipped, so its header
     * never reaches the list.
     */
    fun addConsultInfos(consultInfoList: List<ConsultInfo>?){
        consultInfoList?.let {
            it.forEach { consultInfos ->
                if (!consultInfos.consults.isNullOrEmpty()) {
                    // The first consult of each group carries the group's time header
                    (consultInfos.consults.first() as ConsultData).timeHeader = consultInfos.header
                    (consultInfos.consults.first() as ConsultData).timeSubHeader = consultInfos.subHeader
                    (consultInfos.consults.first() as ConsultData).showBackground = consultInfos.showBackground
                    for (consultData in consultInfos.consults) {
                        consultations.add(consultData)
                    }
                }
            }
        }
    }
    /**
     * A refresh skips the Loading state but still restarts at page 1. On failure the current list
     * is left untouched.
     */
    fun fetchConsultations(consultationType:String?, isRefresh: Boolean, searchQuery: String = "") {
        loadMoreJob?.cancel()
        loading = false
        page = 1
        query = searchQuery
        if (!isRefresh) {
            uiState.value = PagedListState.Loading
        }
        viewModelScope.launch {
            // A consultationType of "past" or "bookmarked" picks that endpoint; null or any other
            // value falls back to upcoming.
            when (val data = withContext(Dispatchers.IO) {
                when (consultationType) {
                    "past" -> {
                        DalteTixDoctorsApiHandler.consultationApi.getPastConsultations(
                            page,
                            pageSize, searchQuery
                        )
                    }
                    "bookmarked" -> {
                        DalteTixDoctorsApiHandler.consultationApi
                            .getBookmarkedConsultations(page, pageSize, searchQuery)
                    }
                    else -> {
                        DalteTixDoctorsApiHandler.consultationApi
                            .getUpcomingConsultations(page, pageSize, searchQuery)
                    }
                }
            }) {
                is ApiResult.Success -> {
                    // isSearching is true for any non-empty query, e.g. "a" gives
                    // Loaded(isRefresh, true).
                    applyFirstPage(data.value, isRefresh, searchQuery.isNotEmpty())
                }
                is ApiResult.Failure -> {
                    postError(data.error)
                }
            }
        }
    }

    fun getUiState(): LiveData<PagedListState> {
        return uiState
    }
    fun getConsultations(): List<ConsultData>{
        return consultations
    }

    /**
     * LoadingComplete comes before Error so that observers end the first-page loading state before
     * they show the error.
     */
    private fun postError(throwable: Throwable) {
        uiState.value = PagedListState.LoadingComplete
        uiState.value = PagedListState.Error(throwable)
    }

    private fun applyFirstPage(data: ApiResponse<UpcomingConsultationData>?, isRefresh: Boolean, isSearching: Boolean) {
        // After page 1 succeeds, page becomes 2, which is the next page load-more will request.
        page = page.plus(1)
        data?.meta?.let {
            totalPages = it.totalPages
        }
        val list = data?.data?.daysData?.consultInfo
        // Clearing here rather than before the request keeps the old list in place until the new
        // page arrives.
        consultations.clear()
        addConsultInfos(list)
        uiState.value = PagedListState.LoadingComplete
        uiState.value = PagedListState.Loaded(isRefresh, isSearching)
    }

    private fun onLoadMoreFailed(throwable: Throwable) {
        loading = false
        uiState.value = PagedListState.LoadMoreComplete
        uiState.value = PagedListState.Error(throwable)
    }

    private fun applyNextPage(data: ApiResponse<UpcomingConsultationData>?) {
        loading = false
        // Advances only on success, so a failed page is requested again on the next load-more.
        page = page.plus(1)
        data?.meta?.let {
            totalPages = it.totalPages
        }

        val list = data?.data?.daysData?.consultInfo
        addConsultInfos(list)

        uiState.value = PagedListState.MoreLoaded
    }

    fun onLoadMoreConsultations(consultationType:String?) {
        // Only one page request at a time, and only while pages remain
        if (page<=totalPages && !loading) {
            loading = true
            uiState.value = PagedListState.LoadingMore

            loadMoreJob = viewModelScope.launch {
                when (val data = withContext(Dispatchers.IO) {
                    when (consultationType) {
                        "past" -> {
                            DalteTixDoctorsApiHandler.consultationApi.getPastConsultations(
                                page,
                                pageSize, query
                            )
                        }
                        "bookmarked" -> {
                            DalteTixDoctorsApiHandler.consultationApi
                                .getBookmarkedConsultations(page, pageSize, query)
                        }
                        else -> {
                            DalteTixDoctorsApiHandler.consultationApi
                                .getUpcomingConsultations(page, pageSize, query)
                        }
                    }
                }) {
                    is ApiResult.Success -> {
                        applyNextPage(data.value)
                    }
                    is ApiResult.Failure -> {
                        onLoadMoreFailed(data.error)
                    }
                }
            }
        }
    }
}
