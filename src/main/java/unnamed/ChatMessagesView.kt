/*
 * The callbacks through which the presenter updates the chat screen. They cover the open or closed
 * state and the menu, header and links, message lists and single messages, attachment uploads,
 * voice and video call controls, progress and errors. Nearly all members are commands returning
 * Unit; isVideoCallEnabled, getConversationId and isLoading are the three through which the
 * presenter reads state back from the screen.
 */
package unnamed

import com.daltetix.consultation.call.CallStatus
import com.daltetix.consultation.consultation.ErxReason
import com.daltetix.consultation.entities.PatientDetails
import com.daltetix.consultation.rx.PrescriptionDetail

/**
 * The chat's message screen (ChatFragment) as its presenter (ChatMessagesPresenterImpl) drives it.
 * Written from the screen's implementations.
 */
interface ChatMessagesView {
    fun setChatVisible(visible: Boolean)
    fun initChat()
    fun hideEditPatientMenuItem()
    fun updateMenu(menuItems: ToggleState)
    fun onChatOpened()
    fun setBookmarkState(canBookmark: Boolean, isBookmarked: Boolean)
    fun openErx(erxId: String)
    fun setChatClosed(closed: Boolean)
    fun setVideoCallEnabled(enabled: Boolean)
    fun isVideoCallEnabled(): Boolean
    fun onAttachmentUploaded(attachment: AttachmentData, index: Int)
    fun addReceivedMessage(message: ChatMessage)
    fun onAttachmentUploadError(throwable: Throwable, index: Int)
    fun scrollToLastMessage()
    fun showProgress()
    fun hideProgress()
    fun showInputFooter()
    fun onPatientDetailsUpdated(patientDetails: PatientDetails)
    fun showCallContainer()
    fun disableVideoCallButton()
    fun enableVideoCallButton()
    fun hideLoading()
    fun showLoading()
    fun showVideoCallProgress()
    fun sendAttachment(attachment: AttachmentData)
    fun showCallLayout()
    fun hideVideoCallButton()
    fun enableCallButton()
    fun hideAttachmentContainer()
    fun hideVideoCallProgress()
    fun showPatientNotAvailable()
    /**
     * Both this and showMessageError pass back the ChatMessage that failed along with the error,
     * one as text and the other as a Throwable.
     */
    fun onMessageSendFailed(errorMsg: String, message: ChatMessage)
    fun onNewMessage(message: ChatMessage)
    fun addSentMessage(message: ChatMessage)
    fun showEmptyMessageError()
    fun onError(e: Throwable)
    fun showLoadError(e: Throwable)
    fun showMessageError(e: Throwable, message: ChatMessage)
    fun showNoChats()
    fun hideError()
    fun hideChatReopen()
    fun disableCallButton()
    fun hideCallContainer()
    /**
     * Nullable, so the screen may have no conversation id to give.
     */
    fun getConversationId(): String?
    fun showAttachmentTapTarget()
    fun showError(throwable: Throwable)
    fun setErxReasons(erxReasons: List<ErxReason>?)
    fun enableSendButton()
    fun disableSendButton()
    /**
     * reasonId may be null.
     */
    fun setReasonId(reasonId: Int?)
    fun setCallStatuses(callStatuses: List<CallStatus>)
    fun showChatClosed(msg: String)
    fun showChatReopen()
    fun showEditPatientMenuItem()
    fun fetchQuestionsCount()
    fun showMessages(messages: MutableList<ChatMessage>)
    fun prependMessages(messages: List<ChatMessage>)
    fun showToast(error: String?)
    fun setChannelName(channelName: String)
    fun setEventName(eventName: String)
    /**
     * All four values are Strings, so callers must pass them in the declared order; the compiler
     * cannot catch a swap.
     */
    fun launchVideoCall(authToken: String, room: String, roomId: String, conversationId: String)
    fun subscribeToPusher()
    fun onPrescriptionClicked(prescriptionDetail: PrescriptionDetail)
    fun showNormalChatQuestions()
    fun openUrl(url: String)

    // The presenter's calls on a loaded consultation, a sent message and a sent prescription.
    val isLoading: Boolean
    fun updateHeader(title: String?, subtitle: String?)
    fun enableAttachments()
    fun disableAttachments()
    fun showConsultationMode(mode: String?)
    fun setChatActive(active: Boolean)
    fun showConsultationLink(link: String)
    fun showFeedbackLink(link: String)
    fun refreshLinks()
    fun scrollToBottom()
    fun showPrescriptionSending()
    fun addPrescriptionMessage(message: ChatMessage)
}
