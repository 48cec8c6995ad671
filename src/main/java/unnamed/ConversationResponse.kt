package unnamed

/**
 * One page of a consultation list as ConversationResponseParser reads it: the status, the page's
 * consultations, whether more pages follow, and the list counts the drawer shows.
 */
class ConversationResponse {
    var response: ResponseWrapper? = null
    var consultations: List<Consultation>? = null
    @get:JvmName("isHasMore")
    var hasMore: Boolean = false
    var totalCount: Int = 0
    var archivedCount: Int = 0
    var bookmarkCount: Int = 0
    var spamCount: Int = 0
}
