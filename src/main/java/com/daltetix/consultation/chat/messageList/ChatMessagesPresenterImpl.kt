/*
 * Drives a single conversation screen. It loads the conversation's messages page by page from a
 * CallRemoteService, and sends text and attachment messages through a MessageSenderApi. It also
 * runs the close, reopen, call, video-token and prescription requests, each subscribed on the io
 * scheduler and observed on the Android main thread. Private handlers turn each Consultation or
 * response into calls on the ChatMessagesView. attach must run first, because it creates
 * messageSender and prescriptionInteractor. detach nulls the view and disposes the subscriptions.
 * The paging fields are shared by the full load in getChatMessages and by loadMoreMessages.
 */
package com.daltetix.consultation.chat.messageList

import android.text.TextUtils
import android.text.format.DateFormat
import com.daltetix.consultation.call.ConnectCall
import com.daltetix.consultation.call.VideoCallToken
import com.daltetix.consultation.chat.AttachmentMessageStatus
import com.daltetix.consultation.chat.MessageType
import com.daltetix.consultation.chat.SenderType
import com.daltetix.consultation.chat.attachment.AttachmentType
import com.daltetix.consultation.consultation.ConsultationChatStatus
import com.daltetix.consultation.network.ResponseStatus
import com.daltetix.consultation.rx.PrescriptionDetail
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.daltetix.consultation.BuildConfig
import unnamed.AttachmentData
import unnamed.AttachmentsConstants
import unnamed.CharSequenceUtils
import unnamed.CallRemoteService
import unnamed.ChatMessagesPresenter
import unnamed.ChatMessagesView
import unnamed.AnalyticsTracker
import unnamed.ChatResponseParser
import unnamed.Consultation
import unnamed.ConversationApi
import unnamed.FragmentOpenTracker
import unnamed.MessageSender
import unnamed.MessageSenderApi
import unnamed.ChatMessage
import unnamed.PrescriptionInteractor
import unnamed.PrescriptionInteractorImpl
import unnamed.Prescription2
import unnamed.DisposableUtils
import unnamed.SessionState
import unnamed.ToggleState
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The view is a nullable var: detach sets it to null, and every view call goes through view?. so a
 * result that arrives later reaches nothing.
 */
class ChatMessagesPresenterImpl(private var view: ChatMessagesView?) :
    ChatMessagesPresenter {

    /**
     * Stays null until attach runs, so uploadAttachment and sendMessage before attach build no
     * request and leave their disposable null.
     */
    private var messageSender: MessageSenderApi? = null
    private var isChatClosed = false
    /**
     * The next page to request. A full load asks for page 1, and incrementPage raises it after
     * each successful page while canLoadMore holds. For example, if page 1 comes back with hasMore
     * true, pageNumber becomes 2, and the next loadMoreMessages asks for page 2.
     */
    private var pageNumber = 1
    /**
     * Copied from consultation.hasMore on every successful load. It is set to false when a full
     * load returns null, which stops loadMoreMessages.
     */
    private var canLoadMore = true
    /**
     * The id of the last message in the most recent full load, or "" when that load had none. Only
     * onChatMessagesSuccess sets it, so every loadMoreMessages after one full load sends the same
     * id with a growing page number.
     */
    private var lastMessageId = ""
    /**
     * Guards loadMoreMessages against overlapping requests. It is cleared on a load-more result,
     * on a load-more failure and at the start of each full load.
     */
    private var isLoadingMore = false
    /**
     * Makes joinHost run its body once per presenter instance. Refresh and reopen do not reset it.
     */
    private var joined = false
    private var prescriptionInteractor: PrescriptionInteractor? = null
    private var closeDisposable: Disposable? = null
    private var chatMessagesDisposable: Disposable? = null
    private var sendMessageDisposable: Disposable? = null
    private var attachmentDisposable: Disposable? = null
    private var prescriptionDisposable: Disposable? = null
    private var connectCallDisposable: Disposable? = null
    private var videoTokenDisposable: Disposable? = null

    /**
     * Twelve-hour clock with an AM/PM marker, used for the time stamp on locally built
     * prescription messages.
     */
    private val timeFormat = "hh:mm a"
    /**
     * Two-digit day, two-digit month and four-digit year, separated by slashes.
     */
    private val dateFormat = "dd/MM/yyyy"
    /**
     * Passed as true only by the full load. loadMoreMessages passes false in the same argument.
     */
    private val fetchLatest = true
    /**
     * Starts with a default instance so the field is never null. attach replaces it with a fresh
     * one.
     */
    private var interactor: CallRemoteService = ConversationApi()
    /**
     * Only reopenChat adds to this container, so several reopen requests can be alive at once.
     */
    private val disposables = CompositeDisposable()


    /**
     * Building all collaborators here means a second attach replaces them. The first page loads
     * only if the view can supply a conversation id.
     */
    override fun attach() {
        interactor = ConversationApi()
        messageSender = MessageSender()
        prescriptionInteractor = PrescriptionInteractorImpl()
        view?.getConversationId()?.let { getChatMessages(it) }
    }

    /**
     * The view is cleared before disposing, so any handler that still runs sees isViewAttached
     * false.
     */
    override fun detach() {
        view = null
        DisposableUtils.INSTANCE.disposeAll(
            chatMessagesDisposable,
            sendMessageDisposable,
            attachmentDisposable,
            prescriptionDisposable,
            chatMessagesDisposable,
            connectCallDisposable,
            videoTokenDisposable,
            closeDisposable,
            disposables
        )
    }

    /**
     * A full load: lastMessageId and pageNumber start again from the newest page.
     */
    override fun getChatMessages(conversationId: String) {
        // loadMoreMessages stores its subscription in this same field, so this also cancels a
        // load-more in flight. A disposed subscription delivers no callback.
        chatMessagesDisposable?.dispose()
        // Reset here because a cancelled load-more would otherwise leave the flag true and block
        // every later loadMoreMessages.
        isLoadingMore = false
        pageNumber = 1
        lastMessageId = ""
        trackChatFragmentOpen()
        view?.hideError()
        view?.showProgress()
        // The newest page: an empty lastMessageId, page 1 and fetchLatest true.
        chatMessagesDisposable = interactor.fetchCallDetails(
            conversationId, lastMessageId, pageNumber,
            fetchLatest
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onChatMessagesSuccess, ::onChatMessagesError)
    }

    /**
     * A refresh is the same full load, reading the conversation id again from the view.
     */
    override fun refresh() {
        view?.getConversationId()?.let { getChatMessages(it) }
    }

    /**
     * Text messages need non-empty text; TextUtils.isEmpty counts both null and "" as empty.
     * Attachment messages need a non-null attachment. Any other type is dropped without feedback.
     */
    override fun handleMessage(message: ChatMessage) {
        when (message.type) {
            MessageType.message -> {
                if (!TextUtils.isEmpty(message.text)) {
                    sendMessage(message)
                } else {
                    view?.showEmptyMessageError()
                }
            }
            MessageType.attachment -> {
                if (message.attachment == null) {
                    view?.showEmptyMessageError()
                } else {
                    sendMessage(message)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds a local AttachmentData from a file path and hands it to the view. The PDF constant
     * anywhere in the path selects the pdf branch; everything else is treated as an image.
     */
    override fun attachFile(attachmentPath: String) {
        val attachment = AttachmentData()
        attachment.localPath = attachmentPath
        if (attachmentPath.contains(AttachmentsConstants.PDF)) {
            attachment.attachmentType = AttachmentType.pdf
            // The title runs from just after the first "/" up to the PDF constant. If the path has
            // no slash, indexOf gives -1, so the title starts at index 0.
            var title = attachmentPath.substring(
                attachmentPath.indexOf("/") + 1,
                attachmentPath.indexOf(AttachmentsConstants.PDF)
            )
            // Appending "_", the current millisecond clock and the constant gives repeated uploads
            // of one file different names.
            title += "_" + System.currentTimeMillis() + AttachmentsConstants.PDF
            attachment.url = title
        } else {
            attachment.attachmentType = AttachmentType.image
            // For an image, the title is everything after the first slash; "/storage/pic.jpg"
            // gives "storage/pic.jpg". The local path also becomes remoteId, but only in this
            // branch.
            val title = attachmentPath.substring(attachmentPath.indexOf("/") + 1)
            attachment.url = title
            attachment.remoteId = attachmentPath
        }
        view?.sendAttachment(attachment)
    }

    /**
     * position is not used here except to pass it back in both outcomes, so the view can update
     * that exact row. Both outcomes hide the progress shown here.
     */
    override fun uploadAttachment(attachment: AttachmentData, position: Int) {
        view?.showProgress()
        attachmentDisposable = messageSender?.uploadAttachment(attachment)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // The uploaded result takes the remoteId of the attachment that was sent, so the
                // view gets back the value it passed in.
                it.remoteId = attachment.remoteId
                onAttachmentUploaded(it, position)
            }) { error ->
                onAttachmentUploadError(error, position)
            }
    }

    /**
     * Nothing is requested when the view has no conversation id.
     */
    override fun connectCall(phone: String) {
        view?.showProgress()
        view?.getConversationId()?.let {
            connectCallDisposable =
                interactor.connectCall(it, phone).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ call ->
                        onConnectCallSuccess(call)
                    }, { error ->
                        onConnectCallError(error)
                    })
        }
    }

    /**
     * A successful close only hides progress; onCloseSuccess changes nothing else on the view.
     */
    override fun closeChat(conversationId: String, reasonId: Int, reason: String) {
        view?.showProgress()
        closeDisposable =
            interactor.updateCallStatus(conversationId, reasonId, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status ->
                    onCloseSuccess(status)
                }, { error ->
                    onCloseFailure(error)
                })
    }

    /**
     * On success, onChatReopenSuccess starts a full reload, which resets paging to the newest
     * page.
     */
    override fun reopenChat() {
        view?.showProgress()
        disposables.add(interactor.getCallStatus(view?.getConversationId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                onChatReopenSuccess(data)
            }, { error -> onChatReopenFailure(error) }))
    }

    /**
     * The request sends the stored lastMessageId and the current pageNumber with fetchLatest
     * false. Older messages arrive in onMoreMessagesSuccess.
     */
    override fun loadMoreMessages(conversationId: String) {
        if (canLoadMore && !isLoadingMore) {
            isLoadingMore = true
            view?.showProgress()
            val observable = interactor.fetchCallDetails(
                conversationId, lastMessageId, pageNumber,
                false
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // Shares its field with the full load, so a later getChatMessages cancels this
            // request.
            chatMessagesDisposable = observable.subscribe(::onMoreMessagesSuccess, ::onMoreMessagesFailure)
        }
    }

    /**
     * The button stays disabled until onVideoTokenSuccess or onVideoTokenError enables it again.
     */
    override fun requestVideoToken(phone: String) {
        view?.showVideoCallProgress()
        view?.disableVideoCallButton()
        view?.getConversationId()?.let {
            videoTokenDisposable = interactor.fetchVideoCallToken(it, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ token ->
                    onVideoTokenSuccess(token)
                }, { error ->
                    onVideoTokenError(error)
                })
        }
    }

    /**
     * Builds a message of type message that carries the prescription, from the doctor, stamped
     * with the device's current time and date. It is handed to the view and does not pass through
     * sendMessage here.
     */
    override fun sendPrescription(detail: PrescriptionDetail) {
        val message = ChatMessage()
        message.conversationId = view?.getConversationId()
        message.type = MessageType.message
        val prescription = Prescription2()
        prescription.doctorDetails = detail.doctorDetails
        prescription.id = detail.id
        prescription.url = detail.url
        message.prescription = prescription
        message.senderType = SenderType.doctor

        message.time = getCurrentTime()
        message.date = getCurrentDate()
        view?.showPrescriptionSending()
        view?.addPrescriptionMessage(message)
    }

    /**
     * The raw string is parsed into a Consultation. A null result or an empty message list changes
     * nothing. Otherwise the messages are added in list order and the view scrolls once at the
     * end.
     */
    override fun onMessageReceived(data: String) {
        val consultation = ChatResponseParser.parseChatResponse(data)
        consultation?.messages?.let { messages ->
            if (messages.size != 0) {
                for (i in messages.indices) {
                    view?.addReceivedMessage(messages[i])
                }
                view?.scrollToLastMessage()
            }
        }
    }

    /**
     * The disposable stays null when the view has no conversation id or attach has not run.
     */
    override fun getPrescription(erxId: String) {
        view?.showProgress()
        prescriptionDisposable =
            view?.getConversationId()?.let {
                prescriptionInteractor?.fetchPrescription(
                    erxId,
                    it
                )
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ detail ->
                        onPrescriptionSuccess(detail)
                    }, { error ->
                        onPrescriptionError(error)
                    })
            }
    }

    /**
     * Locale.US keeps the digits and separators the same on any device locale.
     */
    private fun getCurrentDate(): String {
        val date = Date()
        return SimpleDateFormat(dateFormat, Locale.US).format(date)
    }

    /**
     * Uses the Android DateFormat with the default calendar, so the AM/PM marker follows the
     * device settings.
     */
    private fun getCurrentTime(): String {
        val calendar = Calendar.getInstance()
        return DateFormat.format(timeFormat, calendar.time) as String
    }

    /**
     * Loading is hidden only when the view itself no longer reports isLoading. The only caller
     * first checks isViewAttached, which the !! relies on.
     */
    private fun updateLoadingState(isLoading: Boolean) {
        if (isLoading) {
            view!!.showLoading()
        } else {
            if (!view!!.isLoading) {
                view!!.hideLoading()
            }
        }
    }

    /**
     * A page with no messages resets the anchor to "", so the next load-more behaves like a fresh
     * one.
     */
    private fun updateLastMessageId(consultation: Consultation) {
        val messages = consultation.messages
        if (messages != null && messages.isNotEmpty()) {
            lastMessageId = messages.last().id.toString()
        } else {
            lastMessageId = ""
        }
    }

    private fun setAttachmentEnabled(attachmentEnabled: Boolean) {
        if (attachmentEnabled) {
            view?.enableAttachments()
        } else {
            view?.disableAttachments()
        }
    }

    /**
     * True shows the call container; false hides only the video call button.
     */
    private fun setVideoCallEnabled(videoCallEnabled: Boolean) {
        if (videoCallEnabled) {
            view?.showCallContainer()
        } else {
            view?.hideVideoCallButton()
        }
    }

    /**
     * Any status other than OPEN shows the closed banner, with a null message shown as empty text.
     */
    private fun updateConsultationStatus(consultation: Consultation) {
        if (consultation.status == ConsultationChatStatus.OPEN) {
            view?.showInputFooter()
        } else {
            view?.showChatClosed(consultation.message ?: "")
        }
    }

    private fun updateChatInputState() {
        if (isChatClosed) {
            view?.showChatReopen()
        } else {
            view?.hideChatReopen()
        }
    }

    /**
     * Runs after canLoadMore has taken the new hasMore value, so the page that reports hasMore
     * false does not advance the counter.
     */
    private fun incrementPage() {
        if (canLoadMore) {
            pageNumber++
        }
    }

    /**
     * isOpen and isClosed arrive as separate fields. The input footer follows chatOpen, and the
     * reopen control follows isChatClosed.
     */
    private fun updateChatStatus(chatOpen: Boolean) {
        if (chatOpen) {
            view?.showInputFooter()
        } else {
            view?.hideLoading()
        }
        updateChatInputState()
    }

    /**
     * An empty or null list shows the no-chats state instead of clearing the list.
     */
    private fun showMessages(consultation: Consultation) {
        val messages = consultation.messages
        if (messages != null && messages.isNotEmpty()) {
            view?.showMessages(messages)
        } else {
            view?.showNoChats()
        }
    }

    private fun showPatientDetails(consultation: Consultation) {
        consultation.patientDetails?.let { details -> view?.onPatientDetailsUpdated(details) }
    }

    private fun showConsultationLinks(consultation: Consultation) {
        consultation.consultationLink?.let { view?.showConsultationLink(it) }
        consultation.feedbackLink?.let { view?.showFeedbackLink(it) }
        view?.refreshLinks()
    }

    private fun sendMessage(message: ChatMessage) {
        view?.disableSendButton()
        sendMessageDisposable = messageSender?.sendMessage2(message)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                onSendMessageResponse(response, message)
            }) { error -> onSendMessageError(error, message) }
    }

    /**
     * Order matters: canLoadMore is set before incrementPage reads it, and isChatClosed is set
     * before updateChatStatus reads it. joinHost runs last, after the view has every setting. A
     * null consultation ends paging and shows no chats.
     */
    private fun onChatMessagesSuccess(consultation: Consultation?) {
        if (isViewAttached()) {
            if (consultation != null) {
                updateLoadingState(consultation.isLoading)
                view?.hideProgress()
                canLoadMore = consultation.hasMore
                view?.updateMenu(consultation.toggleState)
                view?.updateHeader(consultation.title, consultation.subtitle)
                updateConsultationStatus(consultation)
                setAttachmentEnabled(consultation.isAttachmentEnabled)
                updateLastMessageId(consultation)
                incrementPage()
                showMessages(consultation)
                showPatientDetails(consultation)
                val chatOpen = consultation.isOpen
                isChatClosed = consultation.isClosed
                updateChatStatus(chatOpen)
                view?.showConsultationMode(consultation.mode)
                view?.setChatActive(chatOpen)
                view?.setChatClosed(isChatClosed)
                // The flag goes to the view's own setter, and setVideoCallEnabled then also shows
                // or hides the controls.
                view?.setVideoCallEnabled(consultation.isVideo == true)
                setVideoCallEnabled(consultation.isVideo == true)
                view?.setErxReasons(consultation.erxReasons)
                view?.setBookmarkState(consultation.showBookmarkIcon, consultation.isBookmarked)
                showConsultationLinks(consultation)
                if (consultation.patientEditable == true) view?.showEditPatientMenuItem() else view?.hideEditPatientMenuItem()
                joinHost(consultation)
            } else {
                canLoadMore = false
                view?.showNoChats()
                view?.hideLoading()
            }
        }
    }

    /**
     * Once per screen: the questions tab (a questionnaire's count, or the normal-chat page) and
     * the live messages of the conversation's Pusher channel.
     */
    private fun joinHost(consultation: Consultation) {
        if (joined) return
        joined = true
        if (consultation.dre == true) view?.fetchQuestionsCount() else view?.showNormalChatQuestions()
        val channel = consultation.privateChannelName
        val event = consultation.eventName
        // The channel and event must both be present to subscribe. Because joined is already true,
        // a later load will not try again when either was missing.
        if (channel != null && event != null) {
            view?.setChannelName(channel)
            view?.setEventName(event)
            view?.subscribeToPusher()
        }
    }

    /**
     * Both progress and loading indicators are hidden, since a full load may have shown either.
     */
    private fun onChatMessagesError(error: Throwable) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.hideLoading()
            view?.showLoadError(error)
        }
    }

    private fun onAttachmentUploadError(error: Throwable, position: Int) {
        view?.hideProgress()
        view?.onAttachmentUploadError(error, position)
    }

    private fun onAttachmentUploaded(attachment: AttachmentData, position: Int) {
        view?.hideProgress()
        view?.onAttachmentUploaded(attachment, position)
    }

    private fun onSendMessageError(error: Throwable, sentMessage: ChatMessage) {
        if (isViewAttached()) {
            view?.showMessageError(error, sentMessage)
        }
    }

    /**
     * Only success and error statuses act; a missing status or other value leaves the view
     * unchanged. sentMessage is the message the user sent, so the view can mark which one failed.
     */
    private fun onSendMessageResponse(response: SessionState, sentMessage: ChatMessage) {
        if (isViewAttached()) {
            response.authToken?.status?.let { status ->
                when (status) {
                    ResponseStatus.success -> {
                        // On success, the view adds the server's returned message, not
                        // sentMessage. For an attachment, that message's attachment is first
                        // marked sent.
                        var message = response.listener
                        when (message?.type) {
                            MessageType.attachment -> {
                                var attachment = message!!.attachment
                                attachment?.status = AttachmentMessageStatus.sent
                                message.attachment = attachment
                            }
                            else -> {
                            }
                        }

                        // A send can also change the menu and header, so both are refreshed from
                        // the response.
                        view?.updateMenu(response.settings)
                        view?.updateHeader(response.title, response.subtitle)
                        message?.let {
                            view?.addSentMessage(it)
                        }
                        view?.scrollToBottom()
                    }
                    // A missing error text is passed as "".
                    ResponseStatus.error -> (response.authToken?.message ?: "").let {
                        view?.onMessageSendFailed(
                            it,
                            sentMessage
                        )
                    }
                    else -> {
                    }
                }
            }

        }
    }

    /**
     * The returned text is shown as a toast before the full reload.
     */
    private fun onChatReopenSuccess(data: String) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.showToast(data)
            view?.hideChatReopen()
            view?.showInputFooter()
            view?.getConversationId()?.let { this.getChatMessages(it) }
        }
    }

    private fun onChatReopenFailure(error: Throwable) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.showError(error)
        }
    }

    private fun onCloseSuccess(status: String) {
        view?.hideProgress()
    }

    private fun onCloseFailure(error: Throwable) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.showError(error)
        }
    }

    /**
     * Clearing the flag lets the user retry. canLoadMore and pageNumber are left as they were, so
     * a retry asks for the same page.
     */
    private fun onMoreMessagesFailure(error: Throwable) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.onError(error)
            isLoadingMore = false
        }
    }

    /**
     * Older messages go in at the top through prependMessages. lastMessageId is not changed here.
     */
    private fun onMoreMessagesSuccess(consultation: Consultation?) {
        if (isViewAttached() && consultation != null) {
            isLoadingMore = false
            view?.hideProgress()
            canLoadMore = consultation.hasMore
            incrementPage()
            view?.updateHeader(consultation.title, consultation.subtitle)
            val messages = consultation.messages
            if (messages != null && messages.isNotEmpty()) {
                view?.prependMessages(messages)
            }
        }
    }

    private fun onPrescriptionError(error: Throwable) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.showError(error)
        }
    }

    /**
     * Progress is hidden even when no view is attached. A non-empty url opens the url; otherwise
     * the view gets the whole detail.
     */
    private fun onPrescriptionSuccess(detail: PrescriptionDetail) {
        view?.hideProgress()

        val url = detail.url
        if (isViewAttached()) {
            if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(url)) {
                if (url != null) {
                    view?.openUrl(url)
                }
            } else {
                view?.onPrescriptionClicked(detail)
            }
        }
    }

    private fun isViewAttached(): Boolean {
        return view != null
    }

    /**
     * The video call opens only when token, room name, room id and conversation id are all
     * present. enableVideoCallButton runs either way.
     */
    private fun onVideoTokenSuccess(token: VideoCallToken?) {
        view?.hideVideoCallProgress()
        val data = token?.data
        val room = data?.room
        val authToken = data?.authToken
        val roomName = room?.roomName
        val roomId = room?.roomId
        val conversationId = view?.getConversationId()
        if (authToken != null && roomName != null && roomId != null && conversationId != null) {
            view?.launchVideoCall(authToken, roomName, roomId, conversationId)
        }
        view?.enableVideoCallButton()
    }

    private fun onVideoTokenError(error: Throwable) {
        if (isViewAttached()) {
            view?.hideVideoCallProgress()
            view?.enableVideoCallButton()
            view?.showError(error)
        }
    }

    /**
     * The call id is passed to the view as its reason id. The menu is rebuilt from the call's
     * flags through a new ToggleState.
     */
    private fun onConnectCallSuccess(call: ConnectCall) {
        view?.hideProgress()
        view?.showPatientNotAvailable()
        view?.showCallLayout()
        view?.setReasonId(call.callId)
        val callStatuses = call.callStatuses
        if (callStatuses != null) {
            view?.setCallStatuses(callStatuses)
        }
        val toggleState = ToggleState()
        toggleState.setCanClose(call.isMarkClosedFlag)
        toggleState.setCanReassign(call.isNew)
        toggleState.setCanMarkSpam(call.isSpamFlag)
        toggleState.setCanUnmarkSpam(call.isUnspamFlag)
        toggleState.setCanReassign(call.isReassignFlag)
        view?.updateMenu(toggleState)
    }

    private fun onConnectCallError(error: Throwable) {
        if (isViewAttached()) {
            view?.hideProgress()
            view?.showError(error)
        }
    }

    // Reports the chat screen once per tracker state, in release builds only.
    private fun trackChatFragmentOpen() {
        // The key is the ChatFragment class name, so every presenter instance shares one tracked
        // mark.
        if (!FragmentOpenTracker.isTracked(ChatFragment::class.java.simpleName) && "release" == BuildConfig.BUILD_TYPE) {
            FragmentOpenTracker.markTracked(ChatFragment::class.java.simpleName)
            AnalyticsTracker.instance.trackEvent("Chat", "Open", view?.getConversationId())
        }
    }
}
