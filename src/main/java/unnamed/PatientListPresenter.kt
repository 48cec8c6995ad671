package unnamed

import com.daltetix.consultation.chat.PatientViewModel
import com.daltetix.consultation.chat.UpdatePatientModel
import com.daltetix.consultation.entities.PatientDetails
import com.daltetix.consultation.network.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the patients of the view's conversation (PatientService.getPatients) and saves an edited
 * one (updatePatient). A saved patient goes back to the view, which returns it to the chat; an
 * answer without patient details is the server's refusal, shown as an error with its text.
 * Written from its callers (PatientListFragment).
 */
class PatientListPresenter(private val service: PatientService = PatientRepository()) {
    private var view: PatientListView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: PatientListView) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun fetchPatients() {
        val v = view ?: return
        v.showProgress()
        disposables.add(service.getPatients(v.getConversationId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ patients ->
                view?.hideProgress()
                view?.showPatients(patients.map { details ->
                    val model = PatientViewModel()
                    model.patientDetails = details
                    model
                })
            }, { error ->
                view?.hideProgress()
                view?.showError(error)
            }))
    }

    fun savePatient(position: Int, patientDetails: PatientDetails) {
        val v = view ?: return
        v.showProgress()
        disposables.add(service.updatePatient(v.getConversationId(), patientDetails)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model: UpdatePatientModel ->
                view?.hideProgress()
                if (model.patientDetails != null) view?.onPatientUpdated(model)
                else view?.showError(HttpException(model.message ?: ""))
            }, { error ->
                view?.hideProgress()
                view?.showError(error)
            }))
    }
}
