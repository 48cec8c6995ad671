/*
 * Drives a doctor's home screen: it sets up the view, loads the doctor and forwards navigation
 * requests to the view. Repository calls run on the IO scheduler and deliver on the main thread. A
 * loaded doctor triggers a lookup of the current speciality id, and that id decides between a
 * speciality list and a selection dialog. Each background call keeps its Disposable in a field.
 * detachView disposes all four and clears the view, and every view call is a safe call, so nothing
 * reaches a detached view.
 */
package com.daltetix.consultation.consultation

import com.daltetix.consultation.doctor.Doctor
import com.daltetix.consultation.doctor.specialities.Speciality
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.CharSequenceUtils
import unnamed.DisposableUtils
import unnamed.DoctorRepository
import unnamed.DoctorRepositoryImpl
import unnamed.DoctorSelectionView
import unnamed.TutorialPrefs

internal class HomePresenterImpl {
  var view: DoctorSelectionView? = null

  val repository: DoctorRepository = DoctorRepositoryImpl()

  private var doctorSubscription: Disposable? = null
  private var logoutSubscription: Disposable? = null
  private var specialityCheckSubscription: Disposable? = null
  private var specialityListSubscription: Disposable? = null

  fun attachView(view: DoctorSelectionView) {
    this.view = view
    view.setUpToolbar()
    this.view?.setUpDrawer()
    showTemplatesTutorialIfNotShown()
    // attachView has to run before the other methods, since they all do nothing while the view is
    // null.
    loadDoctor()
  }

  fun loadDoctor() {
    doctorSubscription = repository.doctor
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ doctor -> this.onDoctorLoaded(doctor) }
        ) { throwable -> this.onDoctorError(throwable) }

  }

  fun openDoctorProfile() {
    view?.openDoctorProfile()
  }

  fun openAboutUs() {
    view?.openAboutUs()
  }

  fun openContactEmail() {
    view?.openContactEmail()
  }

  /**
   * The tutorial is recorded under HomeActivity's simple name, the key TutorialListener marks.
   */
  fun showTemplatesTutorialIfNotShown() {
    val activity = HomeActivity::class.java.simpleName
    if (!TutorialPrefs.isShown(activity)) {
      view?.showTemplatesTutorial()
    }
  }

  fun logout() {

    // Success and error both end in onLogoutComplete, so the session is cleared and login opened
    // even when the logout request fails.
    logoutSubscription = repository.logout()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ this.onLogoutComplete() }) { this.onLogoutComplete() }
  }

  fun checkSpeciality(specialityId: String) {
    // Errors reach an empty handler, so a failed check changes nothing; only a true result reloads
    // consultations.
    specialityCheckSubscription = repository.checkSpeciality(specialityId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ checked -> this.onSpecialityChecked(checked) }) { }
  }

  fun openConversationTemplates() {
    view?.openConversationTemplates()
  }

  fun reloadDoctor() {
    view?.reloadDoctor()
  }

  fun onDoctorLoaded(doctor: Doctor) {
    // Asserts that doctorInfo is non-null, then chains a second request for the current speciality
    // id, pairing its result with this doctor's specialities.
    view?.showDoctorDetail(doctor.doctorInfo!!)
    specialityListSubscription = repository.getCurrentId()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { currentId -> this.showSpecialities(doctor.specialities, currentId) }
        ) { throwable -> this.onCurrentIdFailure(throwable) }
  }

  private fun showSpecialities(
    specialities: List<Speciality>?,
    currentId: String
  ) {
    // Nothing is shown for a null or empty speciality list. Otherwise, a non-empty currentId sends
    // the list along with that id to the view, while an empty id opens the dialog so a speciality
    // can be picked.
    if (specialities != null && !specialities.isEmpty()) {
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(currentId)) {
        view?.showSpecialityList(specialities, currentId)
      } else {
        view?.showSelectSpecialityDialog(specialities)
      }
    }
  }

  fun onCurrentIdFailure(throwable: Throwable) {
  }

  fun onDoctorError(throwable: Throwable) {
  }

  fun onLogoutComplete() {
    view?.clearSessionAndOpenLogin()
  }

  private fun onSpecialityChecked(checked: Boolean?) {
    // A null result throws here because it is asserted to be non-null.
    if (checked!!) {
      view?.reloadConsultations()
    }

  }

  fun openChangePassword() {
    view?.openChangePassword()
  }

  fun openErxTemplates() {
    view?.openErxTemplates()
  }

  fun detachView() {
    // Disposing all four subscriptions stops pending callbacks before the view reference is
    // dropped.
    DisposableUtils.INSTANCE.disposeAll(doctorSubscription, specialityCheckSubscription, specialityListSubscription,
        logoutSubscription)
    view = null
  }

}
