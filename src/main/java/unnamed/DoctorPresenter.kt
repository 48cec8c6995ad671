/*
 * Fetches the init model on attach, stores it in memory and in DoctorPreferences, shows the
 * doctor, then opens one destination. model is filled only after a load succeeds, so
 * loadImpactIndiaProgram does nothing before that. onEnrolled reloads and stores without
 * navigating. detach drops the view and disposes the pending load, and every callback reads the
 * view through a null check.
 */
package unnamed

import com.daltetix.consultation.novo.InitModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Drives the doctor's options page: loads /iip/doctor/init, keeps it in DoctorPreferences, shows
 * the doctor, then opens the given page, the programme page, or home for a doctor who takes
 * consultations.
 */
class DoctorPresenter {
    private var view: DoctorInfoView? = null
    private var disposable: Disposable? = null
    private var model: InitModel? = null

    fun attach(view: DoctorInfoView, isImpactIndiaProgram: Boolean, url: String?) {
        this.view = view
        view.showOptions()
        view.showProgress()
        // Progress is shown before subscribing. onLoaded or onError hides it again.
        disposable = loadInitModel().subscribe({ onLoaded(it, isImpactIndiaProgram, url) }, { onError(it) })
    }

    fun detach() {
        view = null
        DisposableUtils.INSTANCE.dispose(disposable)
    }

    fun loadImpactIndiaProgram() {
        // Nothing happens while no load has finished, or when the model has no programme page.
        model?.impactIndiaProgram?.let { view?.loadPage(it, pageHeaders()) }
    }

    /**
     * The page reports the enrolment: the stored options are loaded again.
     */
    fun onEnrolled() {
        // Disposes a load still running, such as the one started by attach, so that only this
        // reload's result is stored.
        DisposableUtils.INSTANCE.dispose(disposable)
        disposable = loadInitModel().subscribe({ store(it) }, { onError(it) })
    }

    /**
     * Each call builds a fresh Single. The request runs on the io scheduler only once it is
     * subscribed, and results arrive on the main thread.
     */
    private fun loadInitModel(): Single<InitModel> = Single.fromCallable {
        val body = ResponseBodyReader.instance.executeRequest(
            RequestFactory.INSTANCE.buildAuthGetRequest(ApiEndpoints.IipUrls.instance.getIipInitUrl())
        )
        GsonUtils.gson.fromJson(body, InitModel::class.java)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun store(initModel: InitModel) {
        model = initModel
        // Persists the model for other screens, then toggles the drawer's consultations entry to
        // match.
        DoctorPreferences.INSTANCE.setOptionsModel(initModel)
        if (initModel.hasConsultations()) view?.showConsultationsInDrawer() else view?.hideConsultationsInDrawer()
    }

    private fun onLoaded(initModel: InitModel, isImpactIndiaProgram: Boolean, url: String?) {
        store(initModel)
        // store has already run, so a view lost in the meantime still leaves the model saved.
        val view = view ?: return
        view.hideProgress()
        initModel.doctorInfo?.let { view.showDoctorInfo(it) }
        when {
            // An explicit url wins. Otherwise a programme launch, or a doctor without
            // consultations, gets the programme page. For example, with url null,
            // isImpactIndiaProgram false and hasConsultations true, the doctor is sent home.
            url != null -> view.loadPage(url, pageHeaders())
            isImpactIndiaProgram || !initModel.hasConsultations() -> loadImpactIndiaProgram()
            else -> view.navigateToHome()
        }
    }

    private fun onError(throwable: Throwable) {
        view?.hideProgress()
        view?.showError(throwable)
    }

    /**
     * The page load carries an Authorization header built from AuthHeaders.
     */
    private fun pageHeaders(): Map<String, String> = mapOf("Authorization" to AuthHeaders.getHeaders())
}
