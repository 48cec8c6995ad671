/*
 * Each member wraps blocking work in a Single or Completable built from a callable, so nothing
 * runs until subscription, and then on the subscriber's scheduler. Loading the doctor also caches
 * the name and email in DoctorPreferences.
 */
package unnamed

import com.daltetix.consultation.doctor.Doctor
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The doctor from /doctor/specialities (Gson, lower-case-with-underscores names) and sign-out
 * through /doctor/logout; the chosen speciality lives in DoctorPreferences.
 */
class DoctorRepositoryImpl : DoctorRepository {
    override val doctor: Single<Doctor>
        get() = Single.fromCallable {
            val request = RequestFactory.INSTANCE.buildAuthGetRequest(ApiEndpoints.specialitiesUrl)
            val body = ResponseBodyReader.instance.executeRequest(request)
            val doctor = GsonUtils.gson.fromJson(body, Doctor::class.java)
            // Without doctorInfo, the stored name and email keep their earlier values.
            doctor.doctorInfo?.let {
                DoctorPreferences.INSTANCE.setName(it.name)
                DoctorPreferences.INSTANCE.setEmail(it.email)
            }
            doctor
        }

    override fun getCurrentId(): Single<String> =
        Single.fromCallable { DoctorPreferences.INSTANCE.getSpeciality() ?: "" }

    override fun checkSpeciality(specialityId: String): Single<Boolean> = Single.fromCallable {
        // Compares before overwriting. For example, stored "12" with new "12" gives false, while
        // stored null with any id gives true.
        val changed = specialityId != DoctorPreferences.INSTANCE.getSpeciality()
        DoctorPreferences.INSTANCE.setSpeciality(specialityId)
        changed
    }

    override fun logout(): Completable = Completable.fromAction {
        // The PUT body is an empty JSON object. The response is read and not used.
        ResponseBodyReader.instance.executeRequest(
            RequestFactory.INSTANCE.buildAuthPutRequest(ApiEndpoints.logoutUrl, "{}")
        )
    }
}
