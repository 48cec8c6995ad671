package unnamed

import com.daltetix.consultation.network.ResponseStatus
import org.json.JSONObject

/**
 * Reads the bookmark answer (BookmarkRepository.updateBookmark): {"success": true, "message"} is
 * a success with its message; otherwise an error with the "error" text, when there is one.
 */
object BookmarkResponseParser {
    fun parse(body: String): ResponseWrapper {
        val json = JSONObject(body)
        val wrapper = ResponseWrapper()
        if (json.optBoolean(ParserConstants.SUCCESS, false)) {
            wrapper.status = ResponseStatus.success
            if (!json.isNull(ParserConstants.MESSAGE)) wrapper.setMessage(json.getString(ParserConstants.MESSAGE))
        } else {
            wrapper.status = ResponseStatus.error
            if (!json.isNull(ParserConstants.ERROR)) wrapper.setMessage(json.getString(ParserConstants.ERROR))
        }
        return wrapper
    }
}
