/*
 * Loads one consultation's detail and sends status updates for it, exposing progress and results
 * as one LiveData stream of states. Each request first posts Loading and runs the network call on
 * the IO dispatcher. Back on the main thread it posts Idle, then either an error or the result
 * states. A detail load fans out into one state per section, so observers must treat the stream as
 * a sequence of events rather than one snapshot.
 */
package com.daltetix.consultation.consultation.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltetix.consultation.network.DalteTixDoctorsApiHandler
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConsultationDetailState
import unnamed.ApiResult

/**
 * consultationId is fixed for the instance, and a null or blank id disables fetching.
 */
internal class ConsultationDetailViewModel(private val consultationId: String?) : ViewModel() {

    private val state = MutableLiveData<ConsultationDetailState>()

    /**
     * Loading starts on construction, so an observer attached later receives only whatever state
     * was last set.
     */
    init {
        fetchConsultationDetail()
    }

    fun fetchConsultationDetail() {
        if (!consultationId.isNullOrBlank()) {
            postLoading()
            viewModelScope.launch {
                // Only the call runs on IO; the rest of the coroutine resumes on viewModelScope's
                // main dispatcher, which setValue requires.
                val result = withContext(Dispatchers.IO) {
                    DalteTixDoctorsApiHandler.consultationApi.getConsultationDetail(consultationId)
                }
                // A result that is neither Success nor Failure posts nothing, leaving the state at
                // Loading.
                if (result is ApiResult.Success) {
                    handleDetailSuccess(result.value)
                } else if (result is ApiResult.Failure) {
                    handleDetailFailure(result.error)
                }
            }
        }
    }

    fun updateConsultStatus(action: String?) {
        // Only a non-null id is required here, so a blank id is still sent.
        if (!action.isNullOrBlank() && consultationId != null) {
            postLoading()
            viewModelScope.launch {
                val result = withContext(Dispatchers.IO) {
                    // The action travels as the single body field "edit_parameter".
                    DalteTixDoctorsApiHandler.consultationApi.updateConsultation(
                        consultationId, mutableMapOf(
                            Pair("edit_parameter", action)
                        )
                    )
                }
                if (result is ApiResult.Success) {
                    handleUpdateSuccess(result.value)
                } else if (result is ApiResult.Failure) {
                    handleDetailFailure(result.error)
                }
            }
        }
    }

    fun getState(): LiveData<ConsultationDetailState> {
        return state
    }

    private fun postIdle() {
        state.value = ConsultationDetailState.Idle
    }

    private fun postLoading() {
        state.value = ConsultationDetailState.Loading
    }

    /**
     * A null error posts nothing, so observers are left on Idle.
     */
    private fun postError(error: Throwable?) {
        error?.let {
            state.value = ConsultationDetailState.Error(it)
        }
    }

    private fun postPersonalDetail(personalDetail: PersonalDetail?) {
        state.value = if (personalDetail == null) {
            ConsultationDetailState.NoPersonalDetail
        } else {
            ConsultationDetailState.PersonalDetailLoaded(personalDetail)
        }
    }

    private fun postCancellationInfo(cancelled: CancellationInfo?) {
        state.value = if (cancelled == null) {
            ConsultationDetailState.NoCancellationInfo
        } else {
            ConsultationDetailState.CancellationInfo(cancelled)
        }
    }

    private fun postPatientDetail(patientDetail: PatientDetail?) {
        state.value = if (patientDetail == null) {
            ConsultationDetailState.NoPatientDetail
        } else {
            ConsultationDetailState.PatientDetailLoaded(patientDetail)
        }
    }

    private fun postAttachedPrescriptions(attachedPrescriptions: AttachedPrescriptionData?) {
        state.value = if (attachedPrescriptions == null) {
            ConsultationDetailState.NoAttachedPrescriptions
        } else {
            ConsultationDetailState.AttachedPrescriptions(attachedPrescriptions)
        }
    }

    private fun postConsultationModes(modes: List<ConsultationMode>?) {
        // An empty list counts as absent, the same as null.
        state.value = if (modes.isNullOrEmpty()) {
            ConsultationDetailState.NoConsultationModes
        } else {
            ConsultationDetailState.ConsultationModes(modes)
        }
    }

    private fun handleDetailSuccess(response: ApiResponse<ConsultationDetail>) {
        postIdle()
        // setValue notifies active observers synchronously, so each section arrives in this order,
        // while a late observer sees only the modes state. Null data leaves the state at Idle.
        response.data?.apply {
            postPersonalDetail(personalDetail)
            postCancellationInfo(cancellationInfo)
            postPatientDetail(patientDetail)
            postAttachedPrescriptions(attachedPrescriptions)
            postConsultationModes(consultationModes)
        }
    }

    private fun handleDetailFailure(error: Throwable?) {
        postIdle()
        postError(error)
    }

    private fun handleUpdateSuccess(response: ApiResponse<UpdateConsultDialogData>) {
        postIdle()
        // popupInfo is null when the response has no data.
        state.value = ConsultationDetailState.UpdateSuccess(response.data?.popupInfo)
    }

    companion object
}
