/*
 * Lets the provider build ConsultationDetailViewModel, which needs the consultation id as a
 * constructor argument.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.daltetix.consultation.consultation.detail.ConsultationDetailViewModel

/** Makes the detail view model for one consultation id. */
class ConsultationDetailViewModelFactory(private val consultationId: String?) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever modelClass asks for, a ConsultationDetailViewModel comes
     * back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ConsultationDetailViewModel(consultationId) as T
}
