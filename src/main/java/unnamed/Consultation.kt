package unnamed

import com.daltetix.consultation.consultation.ConsultationChatStatus
import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.consultation.ErxReason
import com.daltetix.consultation.consultation.ServiceType
import com.daltetix.consultation.entities.PatientDetails
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A consultation (a conversation with a patient) as the lists show it: filled by
 * ConversationResponseParser from one row of /doctor/all_conversations. createdAt and updatedAt
 * are epoch seconds. The chat's page of messages (ChatResponseParser) fills it too, with the
 * fields below the list's.
 */
class Consultation {
    var consultationId: String? = null
    var title: String? = null
    var isActive: Boolean = false
    var isReadOnly: Boolean = false
    var serviceType: ServiceType? = null
    var unspamFlag: Boolean = false
    var spamFlag: Boolean = false
    var reassignFlag: Boolean = false
    var markClosedFlag: Boolean = false
    var activeNotReplied: Boolean = false
    var doctorUnreadMsgCount: Int = 0
    var isNew: Boolean = false
    var isSelectDiagnosis: Boolean = false
    var audio: Boolean = false
    var isVideo: Boolean = false
    var createdAt: String? = null
    var updatedAt: String? = null
    /** The last message of the conversation. */
    var message: String? = null
    var patientDetails: PatientDetails? = null
    var speciality: String? = null
    var specialityName: String? = null
    var consultationType: ConsultationType? = null

    // The chat's page (ChatResponseParser, ChatMessagesPresenterImpl).
    var dre: Boolean? = null
    var doctorName: String? = null
    var patientEditable: Boolean? = null
    var erxReasons: List<ErxReason>? = null
    var privateChannelName: String? = null
    var eventName: String? = null
    var messages: MutableList<ChatMessage>? = null
    var diagnosis: List<String>? = null
    var selectedDiagnosis: List<String>? = null
    var sku: String? = null
    var showBookmarkIcon: Boolean = false
    var isBookmarked: Boolean = false
    var selectDiagnosisFlag: Boolean? = null
    /** The chat's status; message then holds the status text (e.g. why it was closed). */
    var status: ConsultationChatStatus? = null
    var hasMore: Boolean = false
    /** The chat's header; title (above) is the answer's title then. */
    var subtitle: String? = null
    var isLoading: Boolean = false
    var isAttachmentEnabled: Boolean = false
    /** How it is held: ConsultationModeType's chat, call or video. */
    var mode: String? = null
    var consultationLink: String? = null
    var feedbackLink: String? = null

    /** The chat is open (status "open"). */
    val isOpen: Boolean
        get() = status == ConsultationChatStatus.OPEN

    /** The chat is closed (status "closed"). */
    val isClosed: Boolean
        get() = status == ConsultationChatStatus.CLOSED

    /**
     * The chat menu's flags in the ToggleState form the chat screen applies (the pairing of
     * SessionState's flag setters and of the connect-call answer).
     */
    val toggleState: ToggleState
        get() {
            val state = ToggleState()
            state.setCanClose(markClosedFlag)
            state.setCanMarkSpam(spamFlag)
            state.setCanUnmarkSpam(unspamFlag)
            state.setCanReassign(reassignFlag)
            return state
        }

    /** Unread while the patient has messages the doctor has not read. */
    fun isUnread(): Boolean = doctorUnreadMsgCount > 0

    /** The day it was asked, "dd/MM/yyyy" (the form AppUtils.formatConsultTime compares). */
    fun getDate(): String? = format("dd/MM/yyyy")

    /** The time of day it was asked, e.g. "09:30 AM". */
    fun getTime(): String? = format("hh:mm a")

    private fun format(pattern: String): String? {
        val seconds = createdAt?.toLongOrNull() ?: return null
        return SimpleDateFormat(pattern, Locale.US).format(Date(seconds * 1000))
    }
}
