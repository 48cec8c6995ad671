/*
 * Loads the user's leaves from the profile API and deletes one by id, reporting progress through
 * the state LiveData. fetchLeaves and removeLeave each set Loading, make the API call on the IO
 * dispatcher inside viewModelScope, and then resume on the main thread. There they update the
 * shared leaves list and popupInfo before posting the next state. A removal looks the leave up
 * again by id once the server replies, and reports Removed with that index and the server's dialog
 * data.
 */
package com.daltetix.consultation.account.manageLeave

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltetix.consultation.account.ProfileApiHandler
import com.daltetix.consultation.dialog.DialogData
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiResult
import unnamed.ManageLeavesState

class ManageLeavesViewModel : ViewModel() {

    var popupInfo: DialogData? = null
    val leaves = mutableListOf<Leave>()
    private val stateData = MutableLiveData<ManageLeavesState>()
    val state: LiveData<ManageLeavesState> get() = stateData

    fun fetchLeaves() {
        stateData.value = ManageLeavesState.Loading
        viewModelScope.launch {
            when (val response = withContext(Dispatchers.IO) {
                ProfileApiHandler.profileApiApi.fetchLeaves()
            }) {
                is ApiResult.Success -> handleLeavesResponse(response.value)
                is ApiResult.Failure -> handleError(response.error)
            }
        }
    }

    private fun handleError(e: Throwable) {
        stateData.value = ManageLeavesState.Idle
    }

    private fun handleLeavesResponse(response: ApiResponse<LeaveResponse>) {
        stateData.value = ManageLeavesState.Idle
        val data = response.data
        popupInfo = data?.popupInfo
        // The list is replaced only when the response holds at least one leave. An empty or
        // missing list keeps the earlier entries, although popupInfo is still overwritten.
        if (!data?.leaves.isNullOrEmpty()) {
            leaves.clear()
            leaves.addAll(data?.leaves!!)
        }
        stateData.value = ManageLeavesState.Loaded
    }

    private fun handleRemoveResponse(position: Int, response: ApiResponse<DialogData>) {
        // position is the current index of the removed leave; the item is dropped only after the
        // server confirms.
        leaves.removeAt(position)
        // Both values are set with setValue on the main thread, so an active observer receives
        // Idle and then Removed, in that order.
        stateData.value = ManageLeavesState.Idle
        stateData.value = ManageLeavesState.Removed(position, response.data)
    }

    fun removeLeave(position: Int) {
        // An out-of-range index or a leave without an id makes the call do nothing and leaves the
        // state unchanged. For example, with 3 leaves, position 3 is ignored.
        if (position in 0 until leaves.size && !leaves[position].leaveId.isNullOrEmpty()) {
            stateData.value = ManageLeavesState.Loading
            // The id is captured before the request so that the later lookup matches by id rather
            // than by the old index.
            val leaveId = leaves[position].leaveId!!
            viewModelScope.launch {
                when (val response = withContext(Dispatchers.IO) {
                    ProfileApiHandler.profileApiApi.removeLeave(leaveId)
                }) {
                    is ApiResult.Success -> {
                        // The list may have changed while the request ran, so look the leave up again.
                        val current = leaves.indexOfFirst { it.leaveId == leaveId }
                        if (current >= 0) {
                            handleRemoveResponse(current, response.value)
                        } else {
                            // The leave is gone from the list, so no Removed event is sent and
                            // only the loading state is cleared.
                            stateData.value = ManageLeavesState.Idle
                        }
                    }
                    is ApiResult.Failure -> handleError(response.error)
                }
            }
        }
    }
}
