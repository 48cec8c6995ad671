package unnamed

import com.daltetix.consultation.chat.selectPatient.dataModel.Patient
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientApiResponse
import com.daltetix.consultation.consultation.CalendarData
import com.daltetix.consultation.dialog.DialogData

/**
 * The state a view model of the newer screens posts to its screen: the upcoming calendar
 * (UpcomingConsultationViewModel), add/edit leave (AddLeaveViewModel) and select patient
 * (SelectPatientViewModel).
 */
sealed class UiState {
    object Loading : UiState()
    object Idle : UiState()
    class Error(val error: Throwable) : UiState()
    class Success(val data: Any?) : UiState()

    object ShowLoading : UiState()
    object HideLoading : UiState()

    /**
     * Upcoming: a page of days arrived (calendar, the day's subheading). Select patient: the
     * patient list arrived (data).
     */
    class FetchSuccess(
        val isRefresh: Boolean,
        val calendarData: CalendarData?,
        val subheading: String?,
        val data: PatientApiResponse? = null
    ) : UiState() {
        constructor(data: PatientApiResponse?) : this(false, null, null, data)
    }

    /** The doctor's status and the availability dialogs that came with the upcoming list. */
    class ConsultationsLoaded(
        val status: String?,
        val availabilityPopupInfo: DialogData?,
        val availabilityIconInfo: DialogData?,
        val unavailabilityInfo: DialogData?
    ) : UiState()

    object LoadMoreLoading : UiState()
    object LoadMoreSuccess : UiState()
    object HideLoadMore : UiState()

    class CreateSuccess(val patient: Patient, val heading: String?) : UiState()
    class UpdateSuccess(val patient: Patient, val heading: String?) : UiState()
    class SelectSuccess(val patient: Patient, val heading: String?) : UiState()
}
