/*
 * Loads one page of consultation conversations, picked either by consultation type or by a Filter,
 * as an RxJava Single. Each public method wraps a blocking private get overload in
 * Single.fromCallable. No request runs until subscription, and any exception reaches the
 * subscriber as an error. Each get reads the stored speciality, builds a URL, sends an
 * authenticated GET through RequestFactory and ResponseBodyReader, and hands the body to
 * ConversationResponseParser. Both URL builders pick one of two endpoint templates based on the
 * speciality value.
 */
package unnamed

import io.reactivex.Single
import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.consultation.filter.Filter
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.Callable

class ConsultationRepository2 : ConsultationRepository {

    override fun loadCategoryPage(
        category: ConsultationType,
        pageNo: Int
    ): Single<ConversationResponse> {
        return Single.fromCallable(Callable {
            get(category, pageNo)
        })
    }

    override fun loadFilterPage(
        filter: Filter,
        pageNumber: Int
    ): Single<ConversationResponse> {
        return Single.fromCallable(Callable {
            get(filter, pageNumber)
        })
    }

    private fun get(
        category: ConsultationType,
        pageNo: Int
    ): ConversationResponse {
        // The speciality is read again at each subscription, so a changed preference applies to
        // the next page load.
        val specialityId = DoctorPreferences.INSTANCE.getSpeciality()
        val request = RequestFactory.INSTANCE.buildAuthGetRequest(
            buildCategoryUrl(category, pageNo, specialityId)
        )
        val responseBody = ResponseBodyReader.instance.executeRequest(request)
        // The category path passes the requested category to the parser, while the filter path
        // calls parseResponse without a type.
        return ConversationResponseParser.instance.parseResponseWithType(responseBody, category)
    }

    private fun get(
        filter: Filter,
        pageNumber: Int
    ): ConversationResponse {
        val request = RequestFactory.INSTANCE.buildAuthGetRequest(
            buildFilterUrl(filter, pageNumber)
        )
        val responseBody = ResponseBodyReader.instance.executeRequest(request)
        return ConversationResponseParser.instance.parseResponse(responseBody)
    }

    /**
     * The !! makes a null speciality throw, which reaches the subscriber as an error. The type is
     * lower-cased with the default locale, and the arguments fill the template in the order shown,
     * ending with the page and the fixed value 10.
     */
    private fun buildCategoryUrl(
        type: ConsultationType,
        page: Int,
        specialityId: String?
    ): String {
        // Speciality "2000" uses a URL without a speciality segment
        return if ("2000".equals(specialityId!!, ignoreCase = true)) {
            String.format(
                ApiEndpoints.premiumConversationsUrl,
                type.toString().lowercase(Locale.getDefault()),
                page,
                10
            )
        } else {
            String.format(
                ApiEndpoints.allConversationsUrl,
                specialityId,
                type.toString().lowercase(Locale.getDefault()),
                page,
                10
            )
        }
    }

    private fun buildFilterUrl(
        filter: Filter,
        page: Int
    ): String {
        val specialityId = DoctorPreferences.INSTANCE.getSpeciality()

        // Dates are sent in seconds; a value of 0 or less means no date filter
        val toValue = if (filter.toDate > NO_DATE_VALUE) {
            (filter.toDate / MILLIS_PER_SECOND).toString()
        } else {
            ""
        }

        // Integer division truncates, so a fromDate of 5500 ms is sent as "5", while a fromDate of
        // 0 sends an empty string.
        val fromValue = if (filter.fromDate > NO_DATE_VALUE) {
            (filter.fromDate / MILLIS_PER_SECOND).toString()
        } else {
            ""
        }

        // Speciality "2000" uses a URL without a speciality segment
        return if (specialityId!!.equals("2000", ignoreCase = true)) {
            // filter.type!! throws when the filter has no type. URLEncoder turns spaces and
            // reserved characters in the name into a query-safe form, toValue comes before
            // fromValue, and chatId is formatted last.
            String.format(
                ApiEndpoints.filteredPremiumConversationsUrl,
                filter.type!!.toString().lowercase(Locale.getDefault()),
                toValue,
                fromValue,
                URLEncoder.encode(filter.name, "UTF-8"),
                page,
                10,
                filter.chatId
            )
        } else {
            String.format(
                ApiEndpoints.filteredConversationsUrl,
                specialityId,
                filter.type!!.toString().lowercase(Locale.getDefault()),
                toValue,
                fromValue,
                URLEncoder.encode(filter.name, "UTF-8"),
                page,
                10,
                filter.chatId
            )
        }
    }

    companion object {
        private const val MILLIS_PER_SECOND = 1000
        private const val NO_DATE_VALUE = 0L
    }
}
