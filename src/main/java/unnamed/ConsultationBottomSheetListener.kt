package unnamed

import com.daltetix.consultation.dialog.DialogData

/** The host of UpcomingConsultationFragment: shows the doctor's availability dialogs. */
interface ConsultationBottomSheetListener {
    fun showDialog(message: String?, positiveData: DialogData?, negativeData: DialogData?, neutralData: DialogData?)
}
