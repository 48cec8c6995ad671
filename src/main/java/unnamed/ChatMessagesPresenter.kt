package unnamed

import com.daltetix.consultation.rx.PrescriptionDetail

/**
 * What the chat's message screen (ChatFragment) asks of its presenter
 * (ChatMessagesPresenterImpl). Written from the presenter's implementations.
 */
interface ChatMessagesPresenter {
    fun attach()
    fun detach()
    fun getChatMessages(conversationId: String)
    fun refresh()
    fun handleMessage(message: ChatMessage)
    fun attachFile(attachmentPath: String)
    fun uploadAttachment(attachment: AttachmentData, position: Int)
    fun connectCall(phone: String)
    fun closeChat(conversationId: String, reasonId: Int, reason: String)
    fun reopenChat()
    fun loadMoreMessages(conversationId: String)
    fun requestVideoToken(phone: String)
    fun sendPrescription(detail: PrescriptionDetail)
    fun onMessageReceived(data: String)
    fun getPrescription(erxId: String)
}
