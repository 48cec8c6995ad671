/*
 * Drives a patient-picking screen for one conversation: it fetches, creates, updates and selects
 * patients through PatientApiClient and reports progress as UiState on a LiveData. Each public
 * call launches in viewModelScope, posts Loading, runs the request on Dispatchers.IO, then passes
 * the ApiResult to a private success or failure handler. Each handler posts Idle and then one
 * outcome state, so observers see Loading, Idle, then the result. The fetched patients live in one
 * shared list that only a successful fetch replaces.
 */
package com.daltetix.consultation.chat.selectPatient.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltetix.consultation.chat.selectPatient.dataModel.Heading
import com.daltetix.consultation.chat.selectPatient.dataModel.Patient
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientApiResponse
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientRawBody
import com.daltetix.consultation.chat.selectPatient.dataModel.SelectPatientItem
import com.daltetix.consultation.entities.Gender
import com.daltetix.consultation.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiResult
import unnamed.PatientApiClient
import unnamed.UiState

internal class SelectPatientViewModel : ViewModel() {

    /**
     * Only onFetchPatientsSuccess writes this list, clearing it before refilling so two responses
     * are never mixed.
     */
    private val _patientList: MutableList<SelectPatientItem> = mutableListOf()
    private val _uiState: MutableLiveData<UiState> = MutableLiveData()

    /**
     * Returns the backing list itself, typed as read-only, so a held reference shows new contents
     * after each later fetch.
     */
    val patientList: List<SelectPatientItem>
        get() = _patientList

    val uiState: LiveData<UiState>
        get() = _uiState

    /**
     * A failure goes to onFetchPatientsError and leaves patientList unchanged.
     */
    fun fetchPatients(conversationId: String) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Loading
            // Only the request leaves the main thread; the state writes around it stay on
            // viewModelScope's main dispatcher, where MutableLiveData.value must be set.
            val result = withContext(Dispatchers.IO) {
                PatientApiClient.service.fetchPatients(conversationId)
            }
            when (result) {
                is ApiResult.Success -> onFetchPatientsSuccess(result.value)
                is ApiResult.Failure -> onFetchPatientsError(result.error)
            }
        }
    }

    /**
     * Sends the patient as the "patient" entry of a map; on success the state carries the patient
     * passed in, not one read back from the server.
     */
    fun createPatient(conversationId: String, patient: Patient) {
        this.viewModelScope.launch {
            // Patients without a gender are sent as an empty body
            val requestBody = hashMapOf("patient" to (patient.toRawBody() ?: PatientRawBody()))
            _uiState.value = UiState.Loading
            val result = withContext(Dispatchers.IO) {
                PatientApiClient.service.createPatient(requestBody, conversationId)
            }
            when (result) {
                is ApiResult.Success -> onCreatePatientSuccess(patient, result.value.data)
                is ApiResult.Failure -> onCreatePatientFailure(result.error)
            }
        }
    }

    /**
     * Same flow as createPatient, including the empty-body fallback, but calls updatePatient and
     * ends in UpdateSuccess.
     */
    fun updatePatient(conversationId: String, patient: Patient) {
        this.viewModelScope.launch {
            val requestBody = hashMapOf("patient" to (patient.toRawBody() ?: PatientRawBody()))
            _uiState.value = UiState.Loading
            val result = withContext(Dispatchers.IO) {
                PatientApiClient.service.updatePatient(requestBody, conversationId)
            }
            when (result) {
                is ApiResult.Success -> onUpdatePatientSuccess(patient, result.value.data)
                is ApiResult.Failure -> onUpdatePatientFailure(result.error)
            }
        }
    }

    /**
     * Same flow again, calling selectPatient and ending in SelectSuccess.
     */
    fun selectPatient(conversationId: String, patient: Patient) {
        this.viewModelScope.launch {
            val requestBody = hashMapOf("patient" to (patient.toRawBody() ?: PatientRawBody()))
            _uiState.value = UiState.Loading
            val result = withContext(Dispatchers.IO) {
                PatientApiClient.service.selectPatient(requestBody, conversationId)
            }
            when (result) {
                is ApiResult.Success -> onSelectPatientSuccess(patient, result.value.data)
                is ApiResult.Failure -> onSelectPatientFailure(result.error)
            }
        }
    }

    /**
     * If data or its patientList is null the old list is kept, yet FetchSuccess is still posted
     * with that possibly null data.
     */
    private fun onFetchPatientsSuccess(response: ApiResponse<PatientApiResponse>) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            response.data?.patientList?.let {
                _patientList.clear()
                _patientList.addAll(it)
            }
            _uiState.value = UiState.FetchSuccess(response.data)
        }
    }

    private fun onFetchPatientsError(throwable: Throwable) {
        this.viewModelScope.launch {
            // An observer that attaches after both writes receives only Error, since LiveData
            // replays just its latest value.
            _uiState.value = UiState.Idle
            _uiState.value = UiState.Error(throwable)
        }
    }

    private fun onCreatePatientSuccess(patient: Patient, heading: Heading?) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            // The heading text is null when the response carries no Heading.
            _uiState.value = UiState.CreateSuccess(patient, heading?.heading)
        }
    }

    private fun onCreatePatientFailure(throwable: Throwable) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            _uiState.value = UiState.Error(throwable)
        }
    }

    private fun onUpdatePatientSuccess(patient: Patient, heading: Heading?) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            _uiState.value = UiState.UpdateSuccess(patient, heading?.heading)
        }
    }

    private fun onUpdatePatientFailure(throwable: Throwable) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            _uiState.value = UiState.Error(throwable)
        }
    }

    private fun onSelectPatientSuccess(patient: Patient, heading: Heading?) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            _uiState.value = UiState.SelectSuccess(patient, heading?.heading)
        }
    }

    private fun onSelectPatientFailure(throwable: Throwable) {
        this.viewModelScope.launch {
            _uiState.value = UiState.Idle
            _uiState.value = UiState.Error(throwable)
        }
    }

    /**
     * Returns null when gender is null, which callers turn into an empty PatientRawBody; otherwise
     * the gender goes through Gender's fromValue and its id is sent after id, name and age.
     */
    private fun Patient.toRawBody(): PatientRawBody? {
        val gender = this.gender ?: return null
        val genderType = Gender.Companion().fromValue(gender)
        return PatientRawBody(
            this.id,
            this.name,
            this.age,
            genderType.id
        )
    }
}
