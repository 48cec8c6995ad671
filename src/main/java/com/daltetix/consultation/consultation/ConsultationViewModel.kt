package com.daltetix.consultation.consultation

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.daltetix.consultation.network.DalteTixDoctorsApiHandler
import com.daltetix.consultation.network.model.ApiResponse

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.PagedListState
import unnamed.dz0
import unnamed.gy
import unnamed.o92
import unnamed.vx0

class ConsultationViewModel:o92() {
    private val consultations = ArrayList<ConsultData>()
    private val uiState = vx0<PagedListState>()
    private var loading = false
    private var page = 1
    private val pageSize = 20
    private var totalPages = 1

    fun addConsultInfos(consultInfoList: List<ConsultInfo>?){
        consultInfoList?.let {
            // Groups whose consults are null or empty are skipped, and a null list adds nothing.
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
    fun fetchConsultations(consultationType:String?, isRefresh: Boolean, searchQuery: String = "") {
        // A new fetch always restarts at page 1, and its success handler replaces the whole list,
        // so earlier pages are dropped.
        page = 1
        if (!isRefresh) {
            uiState.k(PagedListState.Loading)
        }
        viewModelScope.launch {
            when (val data = withContext(gy.b()) {
                // "past" and "bookmarked" pick those lists; any other value, including null, loads
                // upcoming consultations.
                when (consultationType) {
                    "past" -> {
                        DalteTixDoctorsApiHandler.getConsultationApiLazy().getPastConsultations(
                            page,
                            pageSize, searchQuery
                        )
                    }
                    "bookmarked" -> {
                        DalteTixDoctorsApiHandler.getConsultationApiLazy()
                            .getBookmarkedConsultations(page, pageSize, searchQuery)
                    }
                    else -> {
                        DalteTixDoctorsApiHandler.getConsultationApiLazy()
                            .getUpcomingConsultations(page, pageSize, searchQuery)
                    }
                }
            }) {
                is dz0.b -> {
                    applyFirstPage(data.a(), isRefresh, searchQuery.isNotEmpty())
                }
                is dz0.a -> {
                    postError(data.a())
                }
            }
        }
    }

    fun getUiState(): LiveData<PagedListState> {
        return uiState
    }
    fun getConsultations(): List<ConsultData>{
        // Returns the backing list itself, so callers see later appends and clears.
        return consultations
    }

    private fun postError(throwable: Throwable?) {
        uiState.k(PagedListState.LoadingComplete)
        uiState.k(PagedListState.Error(throwable))
    }

    private fun applyFirstPage(data: ApiResponse<UpcomingConsultationData>?, isRefresh: Boolean, isSearching: Boolean) {
        page = page.plus(1)
        data?.meta?.let {
            // If the response has no meta, totalPages keeps its previous value.
            totalPages = it.totalPages
        }
        val list = data?.data?.daysData?.consultInfo
        // Clearing before adding makes a refresh or a new search replace the list instead of
        // appending to it.
        consultations.clear()
        addConsultInfos(list)
        uiState.k(PagedListState.LoadingComplete)
        uiState.k(PagedListState.Loaded(isRefresh, isSearching))
    }

    private fun onLoadMoreFailed(throwable: Throwable?) {
        // Clearing the flag lets a later call retry; page is not advanced, so the retry asks for
        // the same page.
        loading = false
        uiState.k(PagedListState.LoadMoreComplete)
        uiState.k(PagedListState.Error(throwable))
    }

    private fun applyNextPage(data: ApiResponse<UpcomingConsultationData>?) {
        loading = false
        // page always holds the next page to request. Example: with totalPages 3, the first fetch
        // leaves page at 2, two load-mores bring it to 4, and the guard then stops further
        // requests.
        page = page.plus(1)
        data?.meta?.let {
            totalPages = it.totalPages
        }

        val list = data?.data?.daysData?.consultInfo
        addConsultInfos(list)

        uiState.k(PagedListState.MoreLoaded)
    }

    fun onLoadMoreConsultations(consultationType:String?) {
        // Only one page request at a time, and only while pages remain
        if (page<=totalPages && !loading) {
            loading = true
            uiState.k(PagedListState.LoadingMore)

            viewModelScope.launch {
                when (val data = withContext(gy.b()) {
                    when (consultationType) {
                        "past" -> {
                            DalteTixDoctorsApiHandler.getConsultationApiLazy().getPastConsultations(
                                page,
                                pageSize, ""
                            )
                        }
                        "bookmarked" -> {
                            DalteTixDoctorsApiHandler.getConsultationApiLazy()
                                .getBookmarkedConsultations(page, pageSize, "")
                        }
                        else -> {
                            DalteTixDoctorsApiHandler.getConsultationApiLazy()
                                .getUpcomingConsultations(page, pageSize, "")
                        }
                    }
                }) {
                    is dz0.b -> {
                        applyNextPage(data.a())
                    }
                    is dz0.a -> {
                        onLoadMoreFailed(data.a())
                    }
                }
            }
        }
    }
}
