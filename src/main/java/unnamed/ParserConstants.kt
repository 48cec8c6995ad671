/*
 * Holds the JSON keys that the chat parsers read. The @JvmField constants are static fields to
 * Java callers, with no getter. The second group repeats some of them as plain Kotlin properties,
 * which Java callers reach through getters on the object's INSTANCE.
 */
package unnamed

/**
 * JSON keys of the chat answers (ChatResponseParser, MessageMapper, AttachmentMapper). Written
 * from their callers; the backend stand-in (stubs/backend ChatRoutes) answers with these keys.
 */
object ParserConstants {
    @JvmField val ERROR = "error"
    @JvmField val SUCCESS = "success"
    @JvmField val EMPTY = ""
    @JvmField val HAS_MORE = "has_more"
    @JvmField val DRE = "dre"
    @JvmField val AUDIO = "audio"
    @JvmField val DOCTOR_NAME = "doctor_name"
    @JvmField val IS_VIDEO = "is_video"
    @JvmField val PATIENT_EDITABLE = "patient_editable"
    @JvmField val ERX_REASONS = "erx_reasons"
    @JvmField val DISPLAY_VALUE = "display_value"
    @JvmField val VALUE = "value"
    @JvmField val CHANNEL_DETAILS = "channel_details"
    @JvmField val PRIVATE_CHANNEL_NAME = "private_channel_name"
    @JvmField val EVENT_NAME = "event_name"
    @JvmField val MESSAGES = "messages"
    @JvmField val ID = "id"
    @JvmField val USER_TYPE = "user_type"
    @JvmField val TEXT = "text"
    @JvmField val DATE = "date"
    @JvmField val TIME = "time"
    @JvmField val DOCTOR_ERX = "doctor_erx"
    @JvmField val USER_ATTACHMENTS = "user_attachments"
    @JvmField val IMAGE_NAME = "image_name"
    @JvmField val IMAGE_TYPE = "image_type"
    @JvmField val IMAGE = "image"
    @JvmField val URL = "url"
    @JvmField val THUMB = "thumb"
    @JvmField val DIAGNOSIS = "diagnosis"
    @JvmField val SELECTED_DIAGNOSIS = "selected_diagnosis"
    @JvmField val CONVERSATION = "conversation"
    @JvmField val SKU = "sku"
    @JvmField val SPECIALITY = "speciality"
    @JvmField val SPECIALITY_NAME = "speciality_name"
    @JvmField val PATIENT_NAME = "patient_name"
    @JvmField val PATIENT_AGE = "patient_age"
    @JvmField val PATIENT_GENDER = "patient_gender"
    @JvmField val PATIENT_HEIGHT = "patient_height"
    @JvmField val PATIENT_WEIGHT = "patient_weight"
    @JvmField val CITY_NAME = "city_name"
    @JvmField val SHOW_BOOKMARK_ICON = "show_bookmark_icon"
    @JvmField val IS_BOOKMARKED = "is_bookmarked"
    @JvmField val UNSPAM_FLAG = "unspam_flag"
    @JvmField val SPAM_FLAG = "spam_flag"
    @JvmField val REASSIGN_FLAG = "reassign_flag"
    @JvmField val MARK_CLOSED_FLAG = "mark_closed_flag"
    @JvmField val ACTIVE_NOT_REPLIED = "active_not_replied"
    @JvmField val DOCTOR_UNREAD_MSG_COUNT = "doctor_unread_msg_count"
    @JvmField val IS_NEW = "is_new"
    @JvmField val SELECT_DIAGNOSIS_FLAG = "select_diagnosis_flag"
    @JvmField val STATUS = "status"
    @JvmField val MESSAGE = "message"
    @JvmField val FULL_NAME = "full_name"
    @JvmField val REGISTRATION_NO = "registration_no"
    @JvmField val EDUCATION = "education"
    @JvmField val COURSE = "course"
    @JvmField val DEGREE = "degree"
    @JvmField val DOCTOR_DETAILS = "doctor_details"
    @JvmField val TITLE = "title"
    @JvmField val SUBTITLE = "subtitle"
    @JvmField val IS_LOADING = "is_loading"
    @JvmField val IS_ATTACHMENT_ENABLED = "is_attachment_enabled"
    @JvmField val MODE = "mode"
    @JvmField val CONSULTATION_LINK = "consultation_link"
    @JvmField val FEEDBACK_LINK = "feedback_link"

    // The getter forms MessageMapper and AttachmentMapper call.
    fun getERROR(): String = ERROR
    /**
     * successKey and the properties below are plain vals, so Kotlin gives each one an instance
     * getter, such as ParserConstants.INSTANCE.getSuccessKey() from Java.
     */
    val successKey = SUCCESS
    val showBookmarkIconKey = SHOW_BOOKMARK_ICON
    @get:JvmName("getIsBookmarkedKey") val isBookmarkedKey = IS_BOOKMARKED
    val unspamFlagKey = UNSPAM_FLAG
    val spamFlagKey = SPAM_FLAG
    val reassignFlagKey = REASSIGN_FLAG
    val markClosedFlagKey = MARK_CLOSED_FLAG
    /**
     * messageIdKey and nameKey have no matching constant above, so their literals exist only here.
     */
    val messageIdKey = "message_id"
    /**
     * dateKey and timeKey copy DATE and TIME when the object is initialised; since all are vals,
     * the two forms always hold the same string.
     */
    val dateKey = DATE
    val timeKey = TIME
    val nameKey = "name"
}
