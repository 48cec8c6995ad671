package unnamed

import com.daltetix.consultation.doctor.Doctor
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The signed-in doctor: details and specialities, the chosen speciality, and sign-out.
 */
interface DoctorRepository {
    val doctor: Single<Doctor>

    /** The stored speciality id, "" when none is chosen. */
    fun getCurrentId(): Single<String>

    /** Stores the speciality as the current one; true when it differs from the one stored. */
    fun checkSpeciality(specialityId: String): Single<Boolean>

    fun logout(): Completable
}
