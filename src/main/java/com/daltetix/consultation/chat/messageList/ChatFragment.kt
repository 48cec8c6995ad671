/*
 * Drives one conversation's chat screen: a RecyclerView of messages, a text input with a send
 * button, attachment picking, uploading and opening, call and video-call buttons, and consultation
 * links. ChatMessagesPresenterImpl, created in onViewCreated, does the network work and answers
 * through the ChatMessagesView methods here. Those methods change the shared messages list in
 * place and then notify the adapter built in showMessages. Live messages come over a Pusher
 * private channel, and subscribeToPusher uses the names stored by setChannelName and setEventName,
 * so those must be called first. Events for the host activity, such as menu state, patient details
 * and chat closing, go out through ChatCallbacks.
 */
package com.daltetix.consultation.chat.messageList

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import com.daltetix.consultation.call.CallStatus
import com.daltetix.consultation.chat.AttachmentMessageStatus
import com.daltetix.consultation.chat.ChatActivity
import com.daltetix.consultation.chat.MessageType
import com.daltetix.consultation.chat.SenderType
import com.daltetix.consultation.chat.UpdatePatientModel
import com.daltetix.consultation.chat.attachment.AttachmentType
import com.daltetix.consultation.consultation.ErxReason
import com.daltetix.consultation.consultation.detail.ConsultationModeType
import com.daltetix.consultation.entities.PatientDetails
import com.daltetix.consultation.network.HttpException
import com.daltetix.consultation.network.UnauthorizedAccessException
import com.daltetix.consultation.rx.PrescriptionDetail
import com.daltetix.consultation.rx.pastrx.pastrxdetail.PrescriptionDetailActivity
import com.daltetix.consultation.rx.template.erx.ErxTemplateListing
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate
import unnamed.ExtraKeys
import com.daltetix.consultation.twilio.Data
import com.daltetix.consultation.twilio.VideoActivity
import com.daltetix.consultation.twilio.VideoCallCompleteResponse
import java.io.EOFException
import java.io.File
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException
import org.json.JSONException
import unnamed.AlertDialogHelper
import unnamed.AnalyticsTracker
import unnamed.AppUtils
import unnamed.AttachmentData
import unnamed.AuthHeaders
import unnamed.CapturedImageStore
import unnamed.CharSequenceUtils
import unnamed.ChatMessage
import unnamed.ChatMessagesPresenter
import unnamed.ChatMessagesView
import com.pusher.client.channel.PusherEvent
import unnamed.DoctorPreferences
import com.pusher.client.channel.PrivateChannelEventListener
import unnamed.ErrorCallbackAdapter
import unnamed.ErrorMessageHandler
import unnamed.MessageAdapter
import unnamed.MimeTypes
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.Pusher
import unnamed.PusherManager
import unnamed.RequestCodes
import unnamed.SaveTemplateDialog
import unnamed.TemplateNameDialogFragment
import unnamed.ToggleState
import unnamed.UriFileResolver

/**
 * One instance serves three roles: the presenter's view, the listener for MessageAdapter row
 * actions, and the TextWatcher of the input field. State held in the fields below is therefore
 * shared by presenter callbacks, row taps and typing.
 */
class ChatFragment : Fragment(), ChatMessagesView, MessageAdapter.MessageActionListener, TextWatcher {
    // region Variables
    private var messages: MutableList<ChatMessage> = mutableListOf()
    /**
     * Set by subscribeToPusher. unsubscribePusher reads pusher and channelName, not this channel
     * object, to leave the channel.
     */
    private var pusherChannel: PrivateChannel? = null
    private var pusher: Pusher? = null
    private var patientDetails: PatientDetails? = null
    /**
     * Set in onAttach from the hosting context and used only through safe calls.
     */
    private var callbacks: ChatCallbacks? = null
    private var presenter: ChatMessagesPresenter? = null
    private var channelName: String? = null
    private var eventName: String? = null
    private var callStatuses: List<CallStatus>? = null
    /**
     * Stored by setReasonId and sent, together with the tapped call status, to closeChat from
     * showReasonDialog.
     */
    private var reasonId: Int = 0
    private var erxReasons: List<ErxReason>? = null
    private var chatClosed: Boolean = false
    private var videoCallEnabled: Boolean = false
    /**
     * The id returned by the last DownloadManager.enqueue call. The download receiver compares
     * each completion broadcast with it, so only the newest download opens a file.
     */
    private var downloadId: Long = 0
    /**
     * The attachment that is waiting on a permission result or a download.
     * onRequestPermissionsResult and the download receiver both read it.
     */
    private var pendingAttachment: AttachmentData? = null
    private var downloadReceiver: BroadcastReceiver? = null
    private var snackbar: Snackbar? = null
    private var chatVisible = false
    /**
     * Set to otherType or prescriptionType when an upload option is tapped, and copied into the
     * attachment's mimeType before each upload. It stays null until one of those options has been
     * tapped.
     */
    private var pendingUploadType: String? = null
    /**
     * Maps the list index given to uploadAttachment to the message being uploaded.
     * onAttachmentUploaded uses it to find that message again by identity after history has been
     * prepended.
     */
    private val uploadingMessages = mutableMapOf<Int, ChatMessage>()
    /**
     * Milliseconds the call button stays disabled after a call is requested.
     */
    private val callButtonDelay: Int = 5000
    private val imageMimeType = "image/*"
    /**
     * Milliseconds scrollToBottomDelayed waits before scrolling to the last row.
     */
    private val scrollDelay = 300
    private val patientDetailsKey = "patient_details"
    private val otherType = "other"
    private val prescriptionType = "prescription"

    // Loads older messages once the list is scrolled up to its end
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy < 0) {
                val visibleItemCount = recyclerView.layoutManager!!.childCount
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                val firstVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // Fires only while scrolling up with dy below zero, once the first row is shown and
                // the list holds more rows than fit on the screen.
                if (firstVisibleItemPosition == 0 && visibleItemCount < totalItemCount) {
                    // The fragment does not track a request in flight, so each qualifying scroll
                    // event makes this call. prependMessages is the view method that puts older
                    // messages at the top.
                    getConversationId()?.let { presenter?.loadMoreMessages(it) }
                }
            }
        }
    }
    // endregion Variables

    override fun setChatVisible(visible: Boolean) {
        this.chatVisible = visible
    }

    /**
     * Fails at once with a named message when the host does not implement ChatCallbacks, so the
     * error does not surface later as a bare cast failure.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callbacks = context as ChatCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("${context.javaClass.simpleName} must implement ${ChatCallbacks::class.java.simpleName}")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat_list, container, false)
    }
    /**
     * The send button starts disabled, and onTextChanged enables it once the trimmed input is
     * non-empty. The presenter is created here, so it is built again whenever the view is, and
     * onDestroyView detaches it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.input)?.addTextChangedListener(this)
        requireView().findViewById<ImageView>(R.id.send)?.isEnabled = false
        bindClickListeners()
        presenter = ChatMessagesPresenterImpl(this)
        presenter?.attach()
    }

    /**
     * The Pusher channel outlives the view. It is left here in onDestroy, while the download
     * receiver and the presenter are released in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        unsubscribePusher()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only startDownload registers the receiver, so the field is null when no download was
        // ever started.
        if (downloadReceiver != null) {
            requireContext().unregisterReceiver(downloadReceiver)
            downloadReceiver = null
        }
        presenter?.detach()
    }
    override fun onResume() {
        super.onResume()
        // activity!! relies on onResume running only while the fragment is attached.
        AnalyticsTracker.instance.trackScreen("Chat", activity!!)
    }
    /**
     * Turns on video calling, asks the presenter for this conversation's messages and schedules a
     * scroll to the bottom. When the arguments hold no conversation id, no load is requested.
     */
    override fun initChat() {
        requireView().findViewById<EditText>(R.id.input).addTextChangedListener(this)
        requireView().findViewById<ImageView>(R.id.send).isEnabled = false
        setVideoCallEnabled(true)
        getConversationId()?.let { presenter?.getChatMessages(it) }
        scrollToBottomDelayed()
    }
    /**
     * Three request codes are handled, and any other result goes to the superclass. The extra keys
     * read here must match the ones the launched activities put in their result intents.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.prescriptionRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val prescriptionDetail = data?.getParcelableExtra<PrescriptionDetail>("presciption_detail")
                if (prescriptionDetail != null) presenter?.sendPrescription(prescriptionDetail)
            }
        } else if (requestCode == VideoActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra arrives as null, and handleVideoCallComplete still updates the
                // menu with default values.
                handleVideoCallComplete(data?.getParcelableExtra("call_completion_detail"))
            }
        } else if (requestCode == ChatActivity.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // A patient update does two things: it refreshes the stored details and forwards
                // them to the host, then shows the message that came with it as a toast.
                val patientModel = data?.getParcelableExtra<UpdatePatientModel>("model")
                if (patientModel != null) {
                    patientModel.patientDetails?.let { onPatientDetailsUpdated(it) }
                    Toast.makeText(context, patientModel.message, Toast.LENGTH_LONG).show()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * 888 and 666 are the codes that openAttachment passes to MimeTypes.hasPermission, 888 for
     * images and 666 for other attachments. A grant opens pendingAttachment the matching way, and
     * a denial shows the matching toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (888 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageFromGallery(pendingAttachment)
            } else {
                Toast.makeText(context, R.string.need_gallery_write_permission, Toast.LENGTH_LONG).show()
            }
        } else if (666 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Expects pendingAttachment to have been stored by openAttachment before this
                // permission result arrived.
                openPdf(pendingAttachment!!)
            } else {
                Toast.makeText(context, R.string.need_select_pdf_permission, Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Writes the conversation id from the arguments and the latest patient details under their
     * keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("conversation_id", getConversationId())
        outState.putParcelable(patientDetailsKey, patientDetails)
    }

    override fun hideEditPatientMenuItem() {
        callbacks?.hideEditPatientMenuItem()
    }

    override fun updateMenu(menuItems: ToggleState) {
        callbacks?.updateMenu(menuItems)
    }

    override fun onChatOpened() {
        callbacks?.onChatOpened()
    }
    override fun setBookmarkState(canBookmark: Boolean, isBookmarked: Boolean) {
        callbacks?.setBookmarkState(canBookmark, isBookmarked)
    }

    //region TextWatcher
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * Any edit closes the attachment options card. Input of only whitespace counts as empty: "  "
     * trims to "", which switches send to its disabled drawable and turns it off.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val text = charSequence.toString().trim()
        hideAttachmentContainer()
        if (!TextUtils.isEmpty(text)) {
            val send = requireView().findViewById<ImageView>(R.id.send)
            send?.setImageResource(R.drawable.send)
            send?.isEnabled = true
        } else {
            val send = requireView().findViewById<ImageView>(R.id.send)
            send?.setImageResource(R.drawable.send_disable)
            send?.isEnabled = false
        }
    }
    override fun afterTextChanged(editable: Editable) {}
    //endregion TextWatcher

    override fun openErx(erxId: String) {
        presenter?.getPrescription(erxId)
    }
    override fun setChatClosed(closed: Boolean) {
        this.chatClosed = closed
    }
    fun isChatClosed(): Boolean {
        return chatClosed
    }
    override fun setVideoCallEnabled(enabled: Boolean) {
        this.videoCallEnabled = enabled
    }
    override fun isVideoCallEnabled(): Boolean {
        return videoCallEnabled
    }
    /**
     * The upload type chosen in onUploadDocumentClicked or onUploadRxClicked ("other" or
     * "prescription") travels with the attachment as its mime type, the upload's form field. The
     * row that gets refreshed when the upload finishes is looked up again by the message itself.
     */
    override fun onAttachmentAdded(message: ChatMessage, index: Int) {
        message.attachment!!.status = AttachmentMessageStatus.added
        messages[index] = message
        // Redraws the row so it shows the added state before the upload starts.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(index)
        val attachment = message.attachment!!
        attachment.mimeType = pendingUploadType
        // The entry is keyed by the position used now; the lookup when the upload finishes relies
        // on this key.
        uploadingMessages[index] = message
        presenter?.uploadAttachment(attachment, index)
    }
    /**
     * index is the list position that was handed to uploadAttachment; the message uploaded from
     * there is found again, as older messages loaded meanwhile move it. The message is stamped with the conversation id and marked uploaded, and only then sent as a
     * chat message.
     */
    override fun onAttachmentUploaded(attachment: AttachmentData, index: Int) {
        val uploading = uploadingMessages.remove(index)
        // Example: an upload starts at index 4, then 10 older messages are prepended, and the
        // stored message is now found at 14. With no map entry, or with the message gone from the
        // list, index itself is used.
        val position = if (uploading != null) messages.indexOfFirst { it === uploading }.takeIf { it >= 0 } ?: index else index
        val message = messages[position]
        message.conversationId = getConversationId()
        attachment.status = AttachmentMessageStatus.uploaded
        message.attachment = attachment
        messages[position] = message
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(position)
        presenter?.handleMessage(message)
    }
    override fun addReceivedMessage(message: ChatMessage) {
        // Every step is a safe call or safe cast, so when there is no view or the adapter is
        // another type, the message is dropped and nothing is thrown.
        val adapter = view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? MessageAdapter
        adapter?.addMessage(message)
    }
    /**
     * An unauthorized error goes to the shared error handler and leaves the row as it is. Any
     * other failure marks the attachment at index as upload_fail and redraws that row.
     */
    override fun onAttachmentUploadError(throwable: Throwable, index: Int) {
        when (throwable) {
            is UnauthorizedAccessException -> ErrorMessageHandler.showError(throwable, requireContext())
            else -> {
                val message = messages[index]
                message.attachment!!.status = AttachmentMessageStatus.upload_fail
                messages[index] = message
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(index)
            }
        }
    }
    /**
     * Posts to the UI thread, so callers on any thread can use it. It notifies an insert at the
     * last position before scrolling there, and does nothing once the fragment has no activity or
     * view.
     */
    override fun scrollToLastMessage() {
        if (activity != null) {
            activity!!.runOnUiThread {
                val adapter = view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter
                if (adapter != null) {
                    adapter.notifyItemInserted(adapter.itemCount - 1)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }
    override fun showProgress() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
    }
    override fun hideProgress() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }
    /**
     * Works like onAttachmentUploaded, but takes index as given and leaves the list entry and its
     * conversation id untouched before handing the message on.
     */
    override fun onMessageUploaded(message: ChatMessage, index: Int) {
        message.attachment!!.status = AttachmentMessageStatus.uploaded
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(index)
        presenter?.handleMessage(message)
    }
    /**
     * Shows the input footer and hides the closed-chat banner; showChatClosed does the reverse.
     */
    override fun showInputFooter() {
        requireView().findViewById<RelativeLayout>(R.id.input_footer).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.close_chat).visibility = View.GONE
    }
    override fun onPatientDetailsUpdated(patientDetails: PatientDetails) {
        this.patientDetails = patientDetails
        callbacks?.onPatientDetailsUpdated(patientDetails)
    }
    override fun showCallContainer() {
        requireView().findViewById<LinearLayout>(R.id.callContainer)?.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.video_call).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.video_call).isEnabled = true
    }
    override fun disableVideoCallButton() {
        requireView().findViewById<Button>(R.id.video_call).isEnabled = false
    }
    override fun enableVideoCallButton() {
        requireView().findViewById<Button>(R.id.video_call).isEnabled = true
    }
    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
    }
    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
    }
    /**
     * The bar is switched to indeterminate mode along with being shown. hideVideoCallProgress
     * makes it INVISIBLE, so it keeps its space in the layout.
     */
    override fun showVideoCallProgress() {
        view?.findViewById<ProgressBar>(R.id.videoCallProgress)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.videoCallProgress)?.isIndeterminate = true
    }
    /**
     * Before showMessages has set an adapter, the adapter!! call in addSentMessage throws
     * NullPointerException. The catch then keeps the captured image marked, and
     * flushPendingMessage sends it once the list is ready.
     */
    override fun sendAttachment(attachment: AttachmentData) {
        try {
            sendAttachmentMessage(attachment)
            CapturedImageStore.instance.clearCapturedImage()
        } catch (e: NullPointerException) {
            CapturedImageStore.instance.setImageCaptured(true)
        }
    }

    override fun showCallLayout() {
        view?.findViewById<LinearLayout>(R.id.callContainer)?.visibility = View.VISIBLE
    }

    override fun hideVideoCallButton() {
        requireView().findViewById<Button>(R.id.video_call).isEnabled = false
        requireView().findViewById<Button>(R.id.video_call).visibility = View.GONE
    }

    // Keeps the call button disabled for a short while after a call is placed
    fun scheduleCallButtonEnable() {
        disableCallButton()
        // The delayed task is posted on the button view. enableCallButton checks canStartCall
        // first, so a run that comes after the fragment has left does not touch a detached view.
        requireView().findViewById<Button>(R.id.callOzonetel).postDelayed({ enableCallButton() }, callButtonDelay.toLong())
    }

    override fun enableCallButton() {
        if (canStartCall()) requireView().findViewById<Button>(R.id.callOzonetel).isEnabled = true
    }

    /**
     * The dialog is shown with SaveTemplateDialog's simple class name as its fragment tag.
     */
    private fun showAddPhoneDialog() {
        TemplateNameDialogFragment.newInstance().show(parentFragmentManager, SaveTemplateDialog::class.java.simpleName)
    }
    override fun hideAttachmentContainer() {
        requireView().findViewById<CardView>(R.id.attachmentContainer).visibility = View.GONE
    }
    override fun hideVideoCallProgress() {
        view?.findViewById<ProgressBar>(R.id.videoCallProgress)?.visibility = View.INVISIBLE
        view?.findViewById<ProgressBar>(R.id.videoCallProgress)?.isIndeterminate = false
    }
    fun reopenChat() {
        presenter?.reopenChat()
    }
    override fun showPatientNotAvailable() {
        requireView().findViewById<TextView>(R.id.patientNotAvailable).visibility = View.VISIBLE
    }
    /**
     * An empty error falls back to the sending_msg_fail string. A failed text message reuses the
     * single Snackbar and replaces its text. A failed attachment message is instead marked
     * sent_fail in its row. Send is re-enabled in every case.
     */
    override fun onMessageSendFailed(errorMsg: String, message: ChatMessage) {
        var msg = errorMsg
        if (TextUtils.isEmpty(msg)) msg = requireContext().resources.getString(R.string.sending_msg_fail)
        when (message.type) {
            MessageType.message -> {
                if (snackbar == null) {
                    snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.recyclerView), msg, Snackbar.LENGTH_SHORT)
                    snackbar!!.show()
                } else {
                    snackbar!!.setText(msg)
                    snackbar!!.show()
                }
            }
            MessageType.attachment -> {
                // indexOf finds the first list entry equal to message under ChatMessage's equals.
                val index = messages.indexOf(message)
                val attachmentMessage = messages[index]
                val attachment = attachmentMessage.attachment!!
                attachment.status = AttachmentMessageStatus.sent_fail
                messages[index] = attachmentMessage
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(index)
            }
            else -> {
            }
        }
        enableSendButton()
    }

    /**
     * Handler() binds to the calling thread's looper. The isAdded check skips the scroll when the
     * fragment has left within the delay.
     */
    fun scrollToBottomDelayed() {
        Handler().postDelayed({
            if (isAdded) requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(messages.size - 1)
        }, scrollDelay.toLong())
    }
    /**
     * Appends at the end and notifies just that one position, so the rows already shown stay
     * bound.
     */
    override fun onNewMessage(message: ChatMessage) {
        messages.add(message)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemInserted(messages.size - 1)
        scrollToBottomDelayed()
    }
    /**
     * A text message is appended and the input is cleared, which through onTextChanged disables
     * send again; then the whole adapter refreshes. An attachment branches on its status: added
     * starts a new upload and sent only redraws its row. Any other status, or a missing
     * attachment, is ignored.
     */
    override fun addSentMessage(message: ChatMessage) {
        when (message.type) {
            MessageType.message -> {
                messages.add(message)
                requireView().findViewById<EditText>(R.id.input).setText("")
                val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!
                adapter.notifyDataSetChanged()
                scrollToBottomDelayed()
            }
            MessageType.attachment -> {
                val attachment = message.attachment ?: return
                when (attachment.status) {
                    AttachmentMessageStatus.added -> {
                        messages.add(message)
                        // Right after add, indexOf gives the last position unless an equal message
                        // already sits earlier in the list.
                        val msgIndex = messages.indexOf(message)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemInserted(msgIndex)
                        // The upload type picked from the options card travels with the
                        // attachment, just as in onAttachmentAdded.
                        attachment.mimeType = pendingUploadType
                        uploadingMessages[msgIndex] = message
                        presenter?.uploadAttachment(attachment, msgIndex)
                        scrollToBottomDelayed()
                    }
                    AttachmentMessageStatus.sent -> {
                        message.attachment!!.status = AttachmentMessageStatus.sent
                        val index = messages.indexOf(message)
                        messages[index] = message
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(index)
                        scrollToBottomDelayed()
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }
    /**
     * Shares the single Snackbar field with the error paths, so a new text replaces whatever was
     * showing.
     */
    override fun showEmptyMessageError() {
        if (snackbar == null) {
            snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.recyclerView), R.string.empty_msg_error, Snackbar.LENGTH_SHORT)
            snackbar!!.show()
        } else {
            snackbar!!.setText(R.string.empty_msg_error)
            snackbar!!.show()
        }
    }

    /**
     * Network exceptions map to a fixed timeout text, HttpException to its own message when that
     * is non-empty, and anything else to server_error_msg. For example, a SocketException reads as
     * the timeout text. showLoadError and showMessageError repeat the same mapping, so all three
     * change together.
     */
    override fun onError(e: Throwable) {
        when (e) {
            is UnauthorizedAccessException -> ErrorMessageHandler.showError(e, requireContext())
            else -> {
                val error = when (e) {
                    is SocketTimeoutException, is SocketException, is InterruptedIOException, is EOFException -> "Request timed out. Please try again later."
                    is HttpException -> {
                        if (!TextUtils.isEmpty(e.message)) e.message!!
                        else resources.getString(R.string.server_error_msg)
                    }
                    else -> resources.getString(R.string.server_error_msg)
                }
                if (snackbar == null) {
                    snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.recyclerView), error, Snackbar.LENGTH_SHORT)
                    snackbar!!.show()
                } else {
                    snackbar!!.setText(error)
                    snackbar!!.show()
                }
            }
        }
    }
    /**
     * Passes the error to ErrorMessageHandler and also writes the mapped text into the inline
     * error view. It shows the retry view too, whose click calls presenter.refresh.
     */
    override fun showLoadError(e: Throwable) {
        ErrorMessageHandler.showError(e, requireContext())
        val error = when (e) {
            is SocketTimeoutException, is SocketException, is InterruptedIOException, is EOFException -> "Request timed out. Please try again later."
            is HttpException -> {
                if (!TextUtils.isEmpty(e.message)) e.message!!
                else resources.getString(R.string.server_error_msg)
            }
            else -> resources.getString(R.string.server_error_msg)
        }
        requireView().findViewById<TextView>(R.id.errorMsg).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.retry).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.errorMsg).text = error
    }
    /**
     * Unlike onMessageSendFailed, this leaves the send button as it is.
     */
    override fun showMessageError(e: Throwable, message: ChatMessage) {
        when (e) {
            is UnauthorizedAccessException -> ErrorMessageHandler.showError(e, requireContext())
            else -> {
                when (message.type) {
                    MessageType.message -> {
                        val error = when (e) {
                            is SocketTimeoutException, is SocketException, is InterruptedIOException, is EOFException -> "Request timed out. Please try again later."
                            is HttpException -> {
                                if (!TextUtils.isEmpty(e.message)) e.message!!
                                else resources.getString(R.string.server_error_msg)
                            }
                            else -> resources.getString(R.string.server_error_msg)
                        }
                        if (snackbar == null) {
                            snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.recyclerView), error, Snackbar.LENGTH_SHORT)
                            snackbar!!.show()
                        } else {
                            snackbar!!.setText(error)
                            snackbar!!.show()
                        }
                    }
                    MessageType.attachment -> {
                        val index = messages.indexOf(message)
                        val attachmentMessage = messages[index]
                        val attachment = attachmentMessage.attachment!!
                        attachment.status = AttachmentMessageStatus.sent_fail
                        messages[index] = attachmentMessage
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyItemChanged(index)
                    }
                    else -> {
                    }
                }
            }
        }
    }
    /**
     * Reuses the inline error text for the empty state, with no_chats_found as its text, but hides
     * retry.
     */
    override fun showNoChats() {
        requireView().findViewById<TextView>(R.id.errorMsg).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.retry).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.errorMsg).setText(R.string.no_chats_found)
    }
    override fun hideError() {
        requireView().findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.retry).visibility = View.GONE
    }
    override fun hideChatReopen() {
        requireView().findViewById<TextView>(R.id.chat_reopen).visibility = View.GONE
    }
    override fun disableCallButton() {
        requireView().findViewById<Button>(R.id.callOzonetel).isEnabled = false
    }
    override fun hideCallContainer() {
        view?.findViewById<LinearLayout>(R.id.callContainer)?.visibility = View.GONE
    }
    /**
     * Reads the argument that newInstance puts in. The !! throws when the fragment has no
     * arguments bundle at all.
     */
    override fun getConversationId(): String? {
        return arguments!!.getString("conversation_id")
    }
    /**
     * Points a tap target at the attach icon, with write_erx as its title and prescribe_lab_tests
     * as its description.
     */
    override fun showAttachmentTapTarget() {
        val fragmentActivity = activity!!
        TapTargetView.showFor(
            fragmentActivity,
            AppUtils.showTapTarget(
                requireView().findViewById<ImageView>(R.id.attach),
                getString(R.string.write_erx),
                getString(R.string.prescribe_lab_tests)
            )
        )
    }
    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, requireContext())
    }
    override fun setErxReasons(erxReasons: List<ErxReason>?) {
        this.erxReasons = erxReasons
    }
    fun getErxReasons(): List<ErxReason>? {
        return erxReasons
    }
    override fun enableSendButton() {
        requireView().findViewById<ImageView>(R.id.send).isEnabled = true
    }
    override fun disableSendButton() {
        requireView().findViewById<ImageView>(R.id.send).isEnabled = false
    }

    private fun onTemplateClicked() {
        requireView().findViewById<ImageView>(R.id.messageTemplate).isEnabled = false
        callbacks?.onTemplateRequested()
    }
    fun applyTemplateText(template: ConversationTemplate) {
        view?.findViewById<EditText>(R.id.input)?.setText(template.text)
    }
    /**
     * Expects a non-null id; the !! throws on null.
     */
    override fun setReasonId(reasonId: Int?) {
        this.reasonId = reasonId!!
    }
    override fun setCallStatuses(callStatuses: List<CallStatus>) {
        this.callStatuses = callStatuses
    }
    /**
     * Hides the input as INVISIBLE rather than GONE, so it keeps its height. It shows the closed
     * banner with msg, or with the chat_close_msg default when msg is empty, and then tells the
     * host.
     */
    override fun showChatClosed(msg: String) {
        var message = msg
        if (TextUtils.isEmpty(message)) message = requireContext().resources.getString(R.string.chat_close_msg)
        requireView().findViewById<RelativeLayout>(R.id.input_footer).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.close_chat).visibility = View.VISIBLE
        (requireView().findViewById<RelativeLayout>(R.id.close_chat).findViewById<View>(R.id.chat_close_msg) as TextView).text = message
        callbacks?.onChatClosed()
    }
    override fun showChatReopen() {
        requireView().findViewById<TextView>(R.id.chat_reopen).visibility = View.VISIBLE
    }

    override fun showEditPatientMenuItem() {
        callbacks?.showEditPatientMenuItem()
    }

    override fun fetchQuestionsCount() {
        callbacks?.fetchQuestionsCount()
    }

    /**
     * Each call builds a new layout manager and MessageAdapter and adds scrollListener. The
     * row-level notify methods dereference the adapter set here, so they need this to have run
     * first. It ends by sending any image captured while the list was not ready.
     */
    override fun showMessages(messages: MutableList<ChatMessage>) {
        val chatMessageListLayoutManager = LinearLayoutManager(activity)
        chatMessageListLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = chatMessageListLayoutManager
        this.messages = messages
        val adapter = MessageAdapter(messages, requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
        scrollToBottomDelayed()
        flushPendingMessage()
    }
    /**
     * Older messages go to the front and the adapter refreshes as a whole. Example: with 20
     * messages shown and 10 older ones arriving, lastItemPosition is 19, the list grows to 30, and
     * the scroll targets position 20, which now holds what was at 10.
     */
    override fun prependMessages(messages: List<ChatMessage>) {
        val lastItemPosition = this.messages.size - 1
        this.messages.addAll(0, messages)
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        adapter.notifyDataSetChanged()
        if (messages.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(lastItemPosition + 1)
        }
    }
    override fun showToast(error: String?) {
        // An empty or null error falls back to the server_error_msg string.
        val err = if (TextUtils.isEmpty(error)) resources.getString(R.string.server_error_msg) else error
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show()
    }
    override fun setChannelName(channelName: String) {
        this.channelName = channelName
    }

    override fun setEventName(eventName: String) {
        this.eventName = eventName
    }

    override fun launchVideoCall(authToken: String, room: String, roomId: String, conversationId: String) {
        // Does nothing once the fragment has no activity.
        activity?.let { VideoActivity.start(it, authToken, room, roomId, conversationId) }
    }

    /**
     * Reuses the shared PusherManager client, and calls init with the PUSHER_KEY string resource
     * only when no client exists yet.
     */
    override fun subscribeToPusher() {
        pusher = PusherManager.pusher
        if (pusher == null) {
            PusherManager.init(getString(R.string.PUSHER_KEY))
            this.pusher = PusherManager.pusher
        }
        // Pusher private channels need authorisation. A failure lands in onAuthenticationFailure,
        // which only records an analytics event.
        pusherChannel = pusher!!.subscribePrivate(channelName)
        pusherChannel!!.bind(eventName, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(s: String, e: Exception) {
                AnalyticsTracker.instance.trackEvent("Doctors App", "Pusher auth fail", DoctorPreferences.INSTANCE.guid)
            }

            override fun onSubscriptionSucceeded(s: String) {
                AnalyticsTracker.instance.trackEvent("Doctors App", "Pusher subscription success", channelName)
            }

            override fun onEvent(event: PusherEvent?) {
                if (event != null) {
                    // A payload that fails JSON parsing is dropped silently. The event is still
                    // tracked.
                    // Pusher calls back on its own thread; the presenter updates the list on the main
                    // thread.
                    activity?.runOnUiThread {
                        try {
                            presenter?.onMessageReceived(event.data)
                        } catch (e: JSONException) {
                        }
                    }

                    AnalyticsTracker.instance.trackEvent("Doctors App", "Pusher message", channelName)
                }
            }
        })
    }

    /**
     * Opens the detail screen only when both a conversation id and a context are available;
     * otherwise the tap does nothing.
     */
    override fun onPrescriptionClicked(prescriptionDetail: PrescriptionDetail) {
        val conversationId = getConversationId()
        if (conversationId != null) {
            val context = context
            if (context != null) {
                PrescriptionDetailActivity.NAVIGATOR.startWithDetail(context, prescriptionDetail, conversationId)
            }
        }
    }

    override fun showNormalChatQuestions() {
        callbacks?.showNormalChatQuestions()
    }

    //region Public methods
    fun unsubscribePusher() {
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(channelName)) {
            if (pusher != null) {
                pusher!!.unsubscribe(channelName)
                AnalyticsTracker.instance.trackEvent("Doctors App", "Pusher unsubscribe", channelName)
            }
        }
    }

    /**
     * Takes everything after the last slash. "a/b/c.pdf" gives "c.pdf", and a URL with no slash
     * comes back whole, since -1 + 1 = 0. A URL ending in a slash gives "". Any query string stays
     * part of the name.
     */
    fun getFileNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1)
    }

    fun handleImagePath(path: String?) {
        if (path == null || path.isEmpty()) {
            Toast.makeText(context, R.string.image_without_path_returned, Toast.LENGTH_SHORT).show()
        } else {
            presenter?.attachFile(path)
        }
    }

    /**
     * An empty phone goes to connectCall as "", and the click handler always passes "". Either way
     * the call button is then locked for callButtonDelay milliseconds.
     */
    fun callPhoneNumber(phone: String) {
        if (CharSequenceUtils.INSTANCE.isNullOrEmpty(phone)) {
            presenter?.connectCall("")
            scheduleCallButtonEnable()
        } else {
            presenter?.connectCall(phone)
            scheduleCallButtonEnable()
        }
    }

    fun enableTemplateButton() {
        view?.findViewById<ImageView>(R.id.messageTemplate)?.isEnabled = true
    }

    // Closes the attachment options if they are open, otherwise finishes the activity
    fun onBackPressed() {
        val attachmentContainer = view?.findViewById<CardView>(R.id.attachmentContainer)
        if (attachmentContainer != null && attachmentContainer.visibility == View.VISIBLE) {
            view?.findViewById<CardView>(R.id.attachmentContainer)?.visibility = View.GONE
        } else {
            activity?.finish()
        }
    }
    //endregion

    //region Private methods
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.messageTemplate).setOnClickListener { onTemplateClicked() }
        requireView().findViewById<TextView>(R.id.retry).setOnClickListener { presenter?.refresh() }
        requireView().findViewById<ImageView>(R.id.attach).setOnClickListener { sendAttachmentAction() }
        requireView().findViewById<TextView>(R.id.write_rx).setOnClickListener { onWriteRxClicked() }
        requireView().findViewById<TextView>(R.id.upload_doc).setOnClickListener { onUploadDocumentClicked() }
        requireView().findViewById<TextView>(R.id.upload_rx).setOnClickListener { onUploadRxClicked() }
        requireView().findViewById<TextView>(R.id.patientNotAvailable).setOnClickListener { showReasonDialog() }
        requireView().findViewById<TextView>(R.id.addPhoneNumber).setOnClickListener { showAddPhoneDialog() }
        requireView().findViewById<Button>(R.id.callOzonetel).setOnClickListener { callPhoneNumber("") }
        requireView().findViewById<Button>(R.id.video_call).setOnClickListener { requestVideoCall("") }
        requireView().findViewById<TextView>(R.id.chat_reopen).setOnClickListener { reopenChat() }
        requireView().findViewById<ImageView>(R.id.send).setOnClickListener { sendTextMessage() }
    }
    /**
     * Lists callStatuses through ErrorCallbackAdapter. A tap closes the chat with the stored
     * reasonId and the tapped status's value, dismisses the dialog and backs out of the activity.
     * The back press happens even when there is no conversation id and no close request was made.
     */
    private fun showReasonDialog() {
        val d = Dialog(activity!!)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_select_speciality, null)
        val dialogTitle = view.findViewById<View>(R.id.title) as TextView
        dialogTitle.setText(R.string.title_select_reason)
        val icon = view.findViewById<View>(R.id.dialog_icon) as ImageView
        icon.visibility = View.GONE
        val listView = view.findViewById<ListView>(R.id.speciality_list)
        val adapter = ErrorCallbackAdapter(callStatuses)
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val callStatus = callStatuses!![position]
            val conversationId = getConversationId()
            if (conversationId != null)
                presenter?.closeChat(conversationId, reasonId, callStatus.value!!)
            d.dismiss()
            activity?.onBackPressed()
        }
        // Gives the dialog window a transparent background, so only the inflated layout draws.
        d.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.color_Transparent))
        d.setContentView(view)
        d.setCancelable(true)
        // Back cancels the dialog, but a touch outside it does not.
        d.setCanceledOnTouchOutside(false)
        d.show()
    }
    private fun sendAttachmentAction() {
        AnalyticsTracker.instance.trackEvent("Chat", "Send Attachment", getConversationId())
        showAttachmentContainer()
    }
    private fun showAttachmentContainer() {
        requireView().findViewById<CardView>(R.id.attachmentContainer).visibility = View.VISIBLE
    }

    // Opens the downloaded file once the download manager reports our download as complete
    private fun registerDownloadReceiver() {
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Every completed download in the system reaches this receiver, so broadcasts for
                // other downloads fail this check and are ignored.
                if (downloadId == receivedDownloadId) {
                    hideProgress()
                    // The folder is picked from the attachment type exactly as startDownload
                    // picked the destination, so the two paths must change together.
                    if (pendingAttachment!!.attachmentType == AttachmentType.image) {
                        var file =
                            File("${Environment.getExternalStorageDirectory()}/${Environment.DIRECTORY_PICTURES}/1mg/${getFileNameFromUrl(pendingAttachment!!.url!!)}")
                        AppUtils.openFile(requireActivity(), file, imageMimeType)
                    } else {
                        var file =
                            File("${Environment.getExternalStorageDirectory()}/${Environment.DIRECTORY_DOWNLOADS}/1mg/${getFileNameFromUrl(pendingAttachment!!.url!!)}")
                        AppUtils.openFile(requireActivity(), file, "application/pdf")
                    }
                }
            }
        }
    }
    /**
     * Opens the copy already in Downloads when it exists, and otherwise downloads it first. The
     * path matches startDownload's destination for attachments that are not images.
     */
    private fun openPdf(attachment: AttachmentData) {
        var file = File("${Environment.getExternalStorageDirectory()}/${Environment.DIRECTORY_DOWNLOADS}/1mg/${getFileNameFromUrl(attachment.url!!)}")
        if (file.exists()) {
            AppUtils.openFile(requireContext(), file, "application/pdf")
        } else {
            checkNetworkThenDownload(attachment)
        }
    }
    /**
     * Looks the image up in MediaStore by a display name equal to the URL's file name, and opens
     * the file path of the first match. When nothing matches, the image is downloaded instead.
     */
    private fun openImageFromGallery(attachment: AttachmentData?) {
        val imageProjection = arrayOf(MediaStore.Images.Media.DATA)
        val imageOrderBy: String? = null
        val externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val imageCursor = requireContext().contentResolver.query(externalImageUri, imageProjection, "${MediaStore.Images.ImageColumns.DISPLAY_NAME}=?", arrayOf(getFileNameFromUrl(attachment!!.url!!)), imageOrderBy)
        imageCursor!!.use { cursor ->
            if (cursor.moveToFirst()) {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                val file = File(path)
                AppUtils.openFile(requireContext(), file, imageMimeType)
                cursor.close()
            } else {
                checkNetworkThenDownload(attachment)
            }
        }
    }
    // Uploads an image captured before the message list was ready
    private fun flushPendingMessage() {
        if (CapturedImageStore.instance.isImageCaptured) {
            CapturedImageStore.instance.setImageCaptured(false)
            // The flag is cleared before attachFile, and the store is cleared in both branches, so
            // this method tries each captured image at most once.
            presenter?.attachFile(CapturedImageStore.instance.imagePath!!)
            CapturedImageStore.instance.clearCapturedImage()
        } else {
            CapturedImageStore.instance.clearCapturedImage()
        }
    }
    /**
     * Trims the input, so the message text follows the same test onTextChanged used to enable the
     * button.
     */
    private fun sendTextMessage() {
        AnalyticsTracker.instance.trackEvent("Chat", "Send Message", getConversationId())
        val message = requireView().findViewById<EditText>(R.id.input).text.toString().trim()
        presenter?.handleMessage(buildTextMessage(message))
    }
    private fun buildTextMessage(message: String): ChatMessage {
        val chat = ChatMessage()
        chat.type = MessageType.message
        chat.conversationId = getConversationId()
        chat.text = message
        chat.senderType = SenderType.doctor
        return chat
    }
    /**
     * Unregisters any earlier receiver before registering a new one. Only the newest downloadId
     * and pendingAttachment are then acted on, because this is the only place that registers the
     * receiver.
     */
    private fun startDownload(attachment: AttachmentData) {
        Toast.makeText(context, R.string.download_start_msg, Toast.LENGTH_LONG).show()
        showProgress()
        pendingAttachment = attachment
        downloadReceiver?.let { requireContext().unregisterReceiver(it) }
        registerDownloadReceiver()
        requireContext().registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        var downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val url = attachment.url
        var nameOfFile = attachment.name
        val uri = Uri.parse(url)
        var request = DownloadManager.Request(uri)
        // The attachment name serves as both the download's title and its description.
        request.setDescription(nameOfFile)
            .setTitle(nameOfFile)
        if (attachment.attachmentType == AttachmentType.image) {
            // Images go under Pictures and other files under Downloads, in the same subfolder that
            // openPdf and the receiver read from.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "1mg/${getFileNameFromUrl(url!!)}")
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "1mg/${getFileNameFromUrl(url!!)}")
        }
        downloadId = downloadManager.enqueue(request)
    }
    /**
     * Each upload button sets pendingUploadType before the camera and gallery dialog opens. The
     * attach flow later copies that type onto the attachment.
     */
    private fun onUploadDocumentClicked() {
        pendingUploadType = otherType
        requireView().findViewById<CardView>(R.id.attachmentContainer).visibility = View.GONE
        showAttachmentOptions()
        AnalyticsTracker.instance.trackEvent("eConsult eRx Doctors", "Upload documents", "eConsult_Doctor_eRx_UploadDocuments")
    }
    private fun onWriteRxClicked() {
        // Reads conversation_id directly with !!, so it needs the same argument as
        // getConversationId. chatVisible is passed on as last set through setChatVisible.
        ErxTemplateListing.Companion.startForConversation(activity!!, arguments!!.getString("conversation_id")!!, chatVisible)
        requireView().findViewById<CardView>(R.id.attachmentContainer).visibility = View.GONE
        AnalyticsTracker.instance.trackEvent("eConsult eRx Doctors", "Write eRx", "eConsult_Doctor_CreateERx")
    }
    private fun onUploadRxClicked() {
        pendingUploadType = prescriptionType
        requireView().findViewById<CardView>(R.id.attachmentContainer).visibility = View.GONE
        showAttachmentOptions()
        AnalyticsTracker.instance.trackEvent("eConsult eRx Doctors", "Upload Rx", "eConsult_Doctor_eRx_UploadRx")
    }
    /**
     * Builds a doctor-sent attachment message in the added state and routes it through
     * addSentMessage, which inserts the row and starts the upload.
     */
    private fun sendAttachmentMessage(attachment: AttachmentData) {
        val message = ChatMessage()
        message.conversationId = getConversationId()
        message.type = MessageType.attachment
        attachment.status = AttachmentMessageStatus.added
        message.attachment = attachment
        message.senderType = SenderType.doctor
        addSentMessage(message)
    }
    /**
     * The camera goes through a warning shown once. The first tap shows showVisibleImageWarning
     * and records in CapturedImageStore that the dialog was shown, and later taps open the camera
     * directly. The gallery always opens straight away.
     */
    private fun showAttachmentOptions() {
        val attachDialog = Dialog(requireContext())
        attachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.layout_attachments_options, null)
        view.findViewById<View>(R.id.btnTakePhoto).setOnClickListener {
            attachDialog.dismiss()
            if (CapturedImageStore.instance.isDialogShown) MimeTypes.openCamera(activity!!) else {
                showVisibleImageWarning()
                CapturedImageStore.instance.setDialogShown()
            }
        }
        view.findViewById<View>(R.id.btnGallery).setOnClickListener {
            attachDialog.dismiss()
            MimeTypes.openGallery(activity!!)
        }
        attachDialog.setContentView(view)
        attachDialog.show()
    }
    private fun showVisibleImageWarning() {
        val attachDialog = Dialog(requireContext())
        attachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_alert, null)
        (view.findViewById<View>(R.id.message) as TextView).setText(R.string.warning_for_visible_image)
        view.findViewById<View>(R.id.button_okay).setOnClickListener {
            attachDialog.dismiss()
            // The camera opens only after the warning is confirmed; dismissing it some other way
            // opens nothing.
            MimeTypes.openCamera(activity!!)
        }
        // An exception from setting or showing the dialog is swallowed, and the warning just does
        // not appear.
        try {
            attachDialog.setContentView(view)
            attachDialog.show()
        } catch (e: Exception) { /* ignore exception here if any */
        }
    }
    private fun checkNetworkThenDownload(attachment: AttachmentData) {
        // Without a connection, only an alert with no_network_msg is shown and no download is
        // queued.
        if (AuthHeaders.isNetworkConnected(requireContext())) {
            startDownload(attachment)
        } else {
            val message: String = resources.getString(R.string.no_network_msg)
            AlertDialogHelper.showDialog(message, requireContext())
        }
    }
    /**
     * With no data, the ToggleState is sent with its defaults. canReassign is assigned twice, so
     * reassignFlag is the value that remains.
     */
    private fun handleVideoCallComplete(vcAck: VideoCallCompleteResponse?) {
        val callStatusData: Data? = vcAck?.data
        val callStatusUpdate = ToggleState().apply {
            if (callStatusData != null) this.canClose = callStatusData.markClosedFlag
            if (callStatusData != null) this.canReassign = callStatusData.isNew
            if (callStatusData != null) this.canMarkSpam = callStatusData.spamFlag
            if (callStatusData != null) this.canUnmarkSpam = callStatusData.unspamFlag
            if (callStatusData != null) this.canReassign = callStatusData.reassignFlag
        }
        callbacks?.updateMenu(callStatusUpdate)
    }

    /**
     * All five conditions must hold. This is the guard for the delayed enable posted by
     * scheduleCallButtonEnable.
     */
    private fun canStartCall(): Boolean {
        return !isRemoving && activity != null && !isDetached && isAdded && view != null
    }
    private fun requestVideoCall(erxId: String) {
        presenter?.requestVideoToken(erxId)
    }
    //endregion Private methods

    override fun openAttachment(attachment: AttachmentData) {
        AnalyticsTracker.instance.trackEventWithContext("Chat", "Open Attachment", getConversationId(), requireContext())
        if (attachment.attachmentType == AttachmentType.image) {
            if (MimeTypes.hasPermission(requireContext(), 888)) {
                openImageFromGallery(attachment)
            } else {
                pendingAttachment = attachment
            }
        } else {
            if (MimeTypes.hasPermission(requireContext(), 666)) {
                openPdf(attachment)
            } else {
                pendingAttachment = attachment
            }
        }
    }

    override fun openUrl(url: String) {
        UriFileResolver.openPdfInViewer(requireContext(), url)
    }

    /**
     * Read from the loading bar's visibility instead of a flag, so within this class only
     * showLoading and hideLoading change it. It is false when there is no view.
     */
    override val isLoading: Boolean
        get() = view?.findViewById<ProgressBar>(R.id.loading)?.visibility == View.VISIBLE

    /** The activity's title and subtitle. Nothing changes when the answer has no title. */
    override fun updateHeader(title: String?, subtitle: String?) {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar ?: return
        if (!TextUtils.isEmpty(title)) {
            actionBar.title = title
            // The subtitle is replaced only together with a title, so a null subtitle next to a
            // title clears it.
            actionBar.subtitle = subtitle
        }
    }

    override fun enableAttachments() {
        requireView().findViewById<ImageView>(R.id.attach).isEnabled = true
    }

    override fun disableAttachments() {
        requireView().findViewById<ImageView>(R.id.attach).isEnabled = false
        // Also closes the options card, so no card stays open while attachments are disabled.
        hideAttachmentContainer()
    }

    /** A call or video consultation shows the call bar; a chat hides it. */
    override fun showConsultationMode(mode: String?) {
        if (mode == ConsultationModeType.CALL || mode == ConsultationModeType.VIDEO) showCallLayout() else hideCallContainer()
    }

    override fun setChatActive(active: Boolean) {
        // Inactive hides the footer as INVISIBLE but, unlike showChatClosed, leaves the closed
        // banner alone.
        if (active) showInputFooter() else requireView().findViewById<RelativeLayout>(R.id.input_footer).visibility = View.INVISIBLE
    }

    override fun showConsultationLink(link: String) = showLink(R.id.consultationLink, link)

    override fun showFeedbackLink(link: String) = showLink(R.id.feedbackLink, link)

    // A link shows as its address and opens in the browser.
    private fun showLink(id: Int, link: String) {
        val linkView = requireView().findViewById<TextView>(id)
        linkView.text = link
        linkView.visibility = View.VISIBLE
        // Each call replaces the click listener, so the latest link for that view is the one
        // opened.
        linkView.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }

    /** The links row shows while one of its links does. */
    override fun refreshLinks() {
        // Meant to be called after showConsultationLink or showFeedbackLink, which reveal only the
        // link view itself and not the row around it.
        val links = requireView().findViewById<LinearLayout>(R.id.links)
        val shown = links.findViewById<View>(R.id.consultationLink).visibility == View.VISIBLE ||
                links.findViewById<View>(R.id.feedbackLink).visibility == View.VISIBLE
        links.visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun scrollToBottom() {
        scrollToBottomDelayed()
    }

    override fun showPrescriptionSending() {
        showProgress()
    }

    override fun addPrescriptionMessage(message: ChatMessage) {
        // Pairs with showPrescriptionSending: the progress bar shown there is hidden here as the
        // message is appended and the list scrolls down.
        hideProgress()
        onNewMessage(message)
    }

    //region Interfaces

    interface ChatCallbacks {
        /**
         * Receives menu toggles from the presenter through the view's updateMenu and from a
         * finished video call through handleVideoCallComplete.
         */
        fun updateMenu(menuItems: ToggleState)
        fun onPatientDetailsUpdated(patientDetails: PatientDetails)
        fun onChatClosed()
        fun showNormalChatQuestions()
        fun onTemplateRequested()
        fun onChatOpened()
        fun hideEditPatientMenuItem()
        fun showEditPatientMenuItem()
        fun fetchQuestionsCount()
        fun setBookmarkState(canBookmark: Boolean, isBookmarked: Boolean)
    }
    //endregion

    companion object FACTORY {
        /**
         * The only place that sets the conversation_id argument that getConversationId,
         * onWriteRxClicked and onSaveInstanceState depend on.
         */
        fun newInstance(conversationId: String): ChatFragment {
            val fragment = ChatFragment()
            val bundle = Bundle()
            bundle.putString("conversation_id", conversationId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
