/*
 * Sends add-leave and edit-leave requests and reports their progress through one UiState stream.
 * Each public method sets Loading, builds a string map of form fields, runs the API call on the IO
 * dispatcher inside viewModelScope, then routes the ApiResult to onSuccess or onError to publish
 * the outcome.
 */
package com.daltetix.consultation.account.manageLeave

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltetix.consultation.account.ProfileApiHandler
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiResult
import unnamed.UiState

class AddLeaveViewModel: ViewModel() {
    /**
     * Mutable backing state; only this class writes it, and uiState exposes it read-only.
     */
    private val _uiState = MutableLiveData<UiState>()

    val uiState : LiveData<UiState> get() {
        return _uiState
    }

    fun addLeave(
        startDate:String,
        endDate: String,
        startTime:String,
        endTime:String,
        allDayFlag: Boolean,
        holidayName: String,
        keepLeave: Boolean
    ){
        // Set with value, not postValue, so this must be called on the main thread.
        _uiState.value = UiState.Loading
        var params = HashMap<String,String>(5).apply {
            // Date and time are joined by one space: startDate D and startTime T give "D T".
            this["start_time"] = "$startDate $startTime"
            this["end_time"] = "$endDate $endTime"
            this["all_day_flag"] = allDayFlag.toString()
            this["name"] = holidayName
            this["keep_leaves"] = keepLeave.toString()
        }
        viewModelScope.launch {
            // Only the request runs on IO; the when below runs back on viewModelScope's main
            // dispatcher, where setting value is allowed.
            val res = withContext(Dispatchers.IO){
                ProfileApiHandler.profileApiApi.addLeave(params)
            }
            when(res){
                is ApiResult.Success ->{
                    onSuccess(res.value)
                }
                is ApiResult.Failure ->{
                    onError(res.error)
                }
            }
        }
    }

    fun editLeave(
        leaveId: String?,
        startDate: String,
        endDate: String,
        startTime: String,
        endTime: String,
        allDayFlag: Boolean,
        holidayName: String
    ) {
        _uiState.value = UiState.Loading
        // Unlike addLeave, keep_leaves is not sent, and leave_id is added only for a non-null
        // leaveId.
        val params = HashMap<String, String>(4).apply {
            this["start_time"] = "$startDate $startTime"
            this["end_time"] = "$endDate $endTime"
            this["all_day_flag"] = allDayFlag.toString()
            this["name"] = holidayName
            leaveId?.let { this["leave_id"] = it }
        }
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO){
                ProfileApiHandler.profileApiApi.editLeave(params)
            }
            when(res){
                is ApiResult.Success ->{
                    onSuccess(res.value)
                }
                is ApiResult.Failure ->{
                    onError(res.error)
                }
            }
        }
    }

    private fun onSuccess(res: ApiResponse<AddLeaveResponse>) {
        // Idle follows Success at once, so an observer that subscribes later sees Idle, not a
        // replayed success.
        _uiState.value = UiState.Success(res.data)
        _uiState.value = UiState.Idle
    }

    private fun onError(error: Throwable){
        // Reverse of onSuccess: Error is set last, so it stays current and is delivered again to
        // observers that subscribe later.
        _uiState.value = UiState.Idle
        _uiState.value = UiState.Error(error)
    }
}
