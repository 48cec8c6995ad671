/*
 * A closed set of states for the detail screen. Loading, Idle and Error cover the request as a
 * whole. Each section then has a pair: a class carrying that section's data, and an object saying
 * the section has nothing to show. UpdateSuccess follows an action. Because the class is sealed, a
 * Kotlin `when` over it can be exhaustive, so adding a variant makes every such `when` handle it.
 */
package unnamed

import com.daltetix.consultation.consultation.detail.AttachedPrescriptionData
import com.daltetix.consultation.consultation.detail.ConsultationMode
import com.daltetix.consultation.consultation.detail.PatientDetail
import com.daltetix.consultation.consultation.detail.PersonalDetail
import com.daltetix.consultation.dialog.DialogData
import com.daltetix.consultation.consultation.detail.CancellationInfo as CancellationInfoData

/** What ConsultationDetailViewModel tells the detail screen, one section at a time. */
sealed class ConsultationDetailState {
    object Loading : ConsultationDetailState()
    object Idle : ConsultationDetailState()
    /**
     * Carries the failure itself for the screen to present.
     */
    class Error(val e: Throwable) : ConsultationDetailState()
    class PersonalDetailLoaded(val data: PersonalDetail) : ConsultationDetailState()
    object NoPersonalDetail : ConsultationDetailState()
    /**
     * This shares its simple name with the imported data class, so the import is aliased to
     * CancellationInfoData.
     */
    class CancellationInfo(val data: CancellationInfoData) : ConsultationDetailState()
    object NoCancellationInfo : ConsultationDetailState()
    class PatientDetailLoaded(val data: PatientDetail) : ConsultationDetailState()
    object NoPatientDetail : ConsultationDetailState()
    class AttachedPrescriptions(val data: AttachedPrescriptionData) : ConsultationDetailState()
    object NoAttachedPrescriptions : ConsultationDetailState()
    class ConsultationModes(val data: List<ConsultationMode>) : ConsultationDetailState()
    object NoConsultationModes : ConsultationDetailState()
    /** The action went through; data is the dialog telling the doctor so. */
    class UpdateSuccess(val data: DialogData?) : ConsultationDetailState()
}
