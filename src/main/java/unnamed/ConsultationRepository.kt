package unnamed

import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.consultation.filter.Filter
import io.reactivex.Single

/**
 * Pages of consultations, by list type or by filter. Pages start at 1.
 */
interface ConsultationRepository {
    fun loadCategoryPage(category: ConsultationType, pageNo: Int): Single<ConversationResponse>

    fun loadFilterPage(filter: Filter, pageNumber: Int): Single<ConversationResponse>
}
