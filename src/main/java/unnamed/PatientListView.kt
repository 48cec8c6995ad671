package unnamed

import com.daltetix.consultation.chat.PatientViewModel
import com.daltetix.consultation.chat.UpdatePatientModel

/** The patient list of a conversation (PatientListFragment) as PatientListPresenter drives it. */
interface PatientListView {
    fun hideProgress()
    fun showProgress()
    fun showError(throwable: Throwable)
    fun showPatients(patientViewModels: List<PatientViewModel>)
    fun onPatientUpdated(model: UpdatePatientModel)
    fun getConversationId(): String
}
