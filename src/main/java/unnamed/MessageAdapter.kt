/*
 * Feeds a RecyclerView with chat rows of two kinds: a prescription card when a message carries a
 * prescription, and otherwise a message row that shows one of its doctor, patient or notification
 * containers. getItemViewType picks the kind, onCreateViewHolder inflates the layout and wires the
 * retry button once, and onBindViewHolder fills the row through the bind helpers. Those helpers
 * reset visibility, images and listeners because rows are recycled. User actions go back to the
 * caller through MessageActionListener, and the message list is shared with the caller.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.daltetix.consultation.R
import com.daltetix.consultation.chat.AttachmentMessageStatus
import com.daltetix.consultation.chat.SenderType
import com.daltetix.consultation.chat.attachment.AttachmentType
import com.daltetix.consultation.rx.Education

class MessageAdapter(private val messages: MutableList<ChatMessage>, private val context: Context, private val callback: MessageActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These are the two view type codes. getItemViewType returns them and both onCreateViewHolder
     * and onBindViewHolder branch on them, so they must stay distinct.
     */
    private var prescriptionViewType = 0
    private val messageViewType = 1

    /**
     * Callbacks for actions the adapter can't complete itself; index is the adapter position of
     * the message being retried.
     */
    interface MessageActionListener {
        fun onAttachmentAdded(message: ChatMessage, index: Int)
        fun openErx(erxId: String)
        fun openAttachment(attachment: AttachmentData)
        fun onMessageUploaded(message: ChatMessage, index: Int)
    }

    /**
     * Appends to the shared list but does not notify the RecyclerView, so the caller must follow
     * up, for example with notifyItemInserted(itemCount - 1), before the new row appears.
     */
    fun addMessage(message: ChatMessage) {
        messages.add(message)
    }

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    private fun onRetryClick(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            val message = messages[position]
            val attachment = message.attachment
            if (attachment != null) {
                when (attachment.status) {
                    AttachmentMessageStatus.upload_fail -> {
                        callback.onAttachmentAdded(message, position)
                    }
                    AttachmentMessageStatus.sent_fail -> {
                        callback.onMessageUploaded(message, position)


                    }
                    else -> {

                    }
                }
            }

        }

    }

    private fun openDocument(context: Context, fileName: String, filePath: String?) {
        // TextUtils.isEmpty is true for null, so filePath is non-null past this check. With no
        // local file, the callback opens the eRx by fileName, which onBindViewHolder fills with
        // the prescription id.
        if (!TextUtils.isEmpty(filePath)) {
            // Open file
            UriFileResolver.openPdfInViewer(context, filePath!!)
        } else {
            callback.openErx(fileName)
        }
    }

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    private fun bindAttachment(attachmentView: ImageView, attachment: AttachmentData?) {
        if (attachment == null) {
            attachmentView.visibility = View.GONE
        } else {
            attachmentView.visibility = View.VISIBLE
            val layoutParams = attachmentView.layoutParams
            when (attachment.attachmentType) {
                // Images prefer the remote thumbnail, then the local file, then a static
                // placeholder. They also zero the padding that a previous pdf binding may have
                // left.
                AttachmentType.image -> {
                    layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.chat_attach_image_width)
                    layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.chat_attach_image_height)
                    attachmentView.layoutParams = layoutParams
                    attachmentView.setPadding(0, 0, 0, 0)
                    val options = RequestOptions()
                            .placeholder(R.drawable.image_placeholder)
                            .centerCrop()
                    if (!TextUtils.isEmpty(attachment.thumbnailUrl)) {
                        Glide.with(context)
                                .asBitmap()
                                .load(attachment.thumbnailUrl)
                                .apply(options)
                                .into(attachmentView)
                    } else if (!TextUtils.isEmpty(attachment.localPath)) {
                        Glide.with(context)
                                .asBitmap()
                                .load(attachment.localPath)
                                .apply(options)
                                .into(attachmentView)
                    } else {
                        attachmentView.setImageResource(R.drawable.image_placeholder)
                    }
                }
                AttachmentType.pdf -> {
                    // A pdf gets a square box, using the image height dimension for both sides.
                    // Any pending Glide request is cleared first so that a late image load for a
                    // recycled row can't replace the pdf icon.
                    layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.chat_attach_image_height)
                    layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.chat_attach_image_height)
                    attachmentView.layoutParams = layoutParams
                    Glide.with(context).clear(attachmentView)
                    attachmentView.setImageResource(R.drawable.pdf_icon)
                    val padding = context.resources.getDimensionPixelSize(R.dimen.marginBig)
                    attachmentView.setPadding(padding, padding, padding, padding)
                }
                else -> {

                }
            }
            // Tapping opens the attachment only once it is sent and has a local path. In every
            // other case the listener is set to null so that a recycled view doesn't keep the
            // previous row's action.
            when (attachment.status) {
                AttachmentMessageStatus.sent -> {
                    if (!TextUtils.isEmpty(attachment.localPath)) {
                        attachmentView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                callback.openAttachment(attachment)
                            }
                        })
                    } else {
                        attachmentView.setOnClickListener(null)
                    }
                }
                else -> {
                    attachmentView.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Shows the formatted date and time, or hides the view when date is empty or
     * AppUtils.formatConsultTime yields an empty string. A non-empty date requires a non-null
     * time, since time is asserted with !!.
     */
    private fun bindDateTime(messageDate: TextView, date: String?, time: String?) {
        if (!TextUtils.isEmpty(date)) {
            val formattedDate = AppUtils.formatConsultTime(date!!, time!!)
            if (!TextUtils.isEmpty(formattedDate)) {
                messageDate.visibility = View.VISIBLE
                messageDate.text = formattedDate
            } else {
                messageDate.visibility = View.GONE
            }
        } else {
            messageDate.visibility = View.GONE
        }
    }

    private fun bindDegrees(degreesView: TextView, list: List<Education>?) {
        // Null and empty lists hide the view. Otherwise non-null degrees are joined by a comma
        // with no space, so the degrees MBBS, null and MD read MBBS,MD. If every degree is null,
        // the view is shown with empty text.
        if (list == null || list.isEmpty()) {
            degreesView.visibility = View.GONE
        } else {
            val degrees = ArrayList<String>(list.size)
            for (education in list) {
                val degree = education.degree
                if (degree != null) {
                    degrees.add(degree)
                }
            }
            degreesView.text = TextUtils.join(",", degrees)
            degreesView.visibility = View.VISIBLE
        }
    }

    private fun bindText(textView: TextView, text: String?) {
        // Null and empty text both set the view to GONE, so no space is kept for it.
        if (!TextUtils.isEmpty(text)) {
            textView.visibility = View.VISIBLE
            textView.text = text
        } else {
            textView.visibility = View.GONE
        }
    }

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    private fun bindMessage(holder: MessageViewHolder, position: Int, message: ChatMessage) {
        // Each sender type makes its own container visible and hides the other two, since the
        // holder may last have shown a different sender. Only doctor rows bind the retry button;
        // user rows bind text, time and attachment, and notification rows bind only text.
        when (message.senderType) {
            SenderType.doctor -> {
                val doctorMessage = holder.findCachedView(R.id.doctor_msg) as LinearLayout
                doctorMessage.visibility = View.VISIBLE
                val notificationMessage = holder.findCachedView(R.id.chat_notification) as LinearLayout
                notificationMessage.visibility = View.GONE
                val patientMessage = holder.findCachedView(R.id.patient_msg) as LinearLayout
                patientMessage.visibility = View.GONE

                bindText(holder.findCachedView(R.id.doctor_msg_txt) as TextView, message.text)

                bindDateTime(holder.findCachedView(R.id.doctor_msg_date_time) as TextView, message.date, message.time)

                bindAttachment(holder.findCachedView(R.id.doctor_msg_attachments) as ImageView, message.attachment)

                bindRetryButton(holder.findCachedView(R.id.retry_doc_image) as ImageView, message, position)

            }
            SenderType.user -> {
                val patientMessage = holder.findCachedView(R.id.patient_msg) as LinearLayout
                patientMessage.visibility = View.VISIBLE
                val doctorMessage = holder.findCachedView(R.id.doctor_msg) as LinearLayout
                doctorMessage.visibility = View.GONE
                val notificationMessage = holder.findCachedView(R.id.chat_notification) as LinearLayout
                notificationMessage.visibility = View.GONE


                bindText(holder.findCachedView(R.id.patient_msg_txt) as TextView, message.text)


                bindDateTime(holder.findCachedView(R.id.patient_msg_date_time) as TextView, message.date, message.time)

                bindAttachment(holder.findCachedView(R.id.patient_msg_attachments) as ImageView, message.attachment)


            }
            SenderType.notification -> {
                val notificationMessage = holder.findCachedView(R.id.chat_notification) as LinearLayout
                notificationMessage.visibility = View.VISIBLE
                val patientMessage = holder.findCachedView(R.id.patient_msg) as LinearLayout
                patientMessage.visibility = View.GONE
                val doctorMessage = holder.findCachedView(R.id.doctor_msg) as LinearLayout
                doctorMessage.visibility = View.GONE

                bindText(holder.findCachedView(R.id.notification_msg) as TextView, message.text)

            }
            else -> {

            }
        }
    }

    private fun bindRegistrationNumber(number: String?, textView: TextView) {
        // The trim check also catches blank numbers, so "   " hides the view, and a value like "
        // 123 " is trimmed to 123 before it goes into the registration_number string. The view is
        // made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (!TextUtils.isEmpty(number) && number!!.trim().length > 0) {
            val format = context.getString(R.string.registration_number)
            val value = String.format(format, number.trim())
            textView.text = value
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.INVISIBLE
        }
    }

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    private fun bindRetryButton(retryView: ImageView, message: ChatMessage, position: Int) {
        val attachment = message.attachment
        if (attachment != null) {
            when (attachment.status) {
                AttachmentMessageStatus.upload_fail -> {
                    retryView.visibility = View.VISIBLE
                }
                AttachmentMessageStatus.sent_fail -> {
                    retryView.visibility = View.VISIBLE
                }
                else -> {
                    retryView.visibility = View.GONE
                }
            }
        } else {
            retryView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row kind depends only on whether the message has a prescription; the result of the
        // super call is discarded.
        super.getItemViewType(position)
        return if (messages[position].prescription != null) {
            prescriptionViewType
        } else {
            messageViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        // Prescription rows require a non-null prescription and doctorDetails, and a non-null
        // prescription id when tapped, all asserted with !!. A message whose prescription lacks
        // doctor details therefore throws here.
        if (holder.itemViewType == prescriptionViewType) {
            val presHolder = holder as PrescriptionViewHolder
            val prescription = message.prescription!!
            val doctorDetails = prescription.doctorDetails

            // bind contents
            val name = presHolder.findCachedView(R.id.name) as TextView
            name.text = doctorDetails!!.name
            bindRegistrationNumber(doctorDetails.registrationNumber, presHolder.findCachedView(R.id.reg_number) as TextView)
            bindDegrees(presHolder.findCachedView(R.id.degree) as TextView, doctorDetails.education)

            // bind click actions
            val pdfAttachmentContainer = presHolder
                    .findCachedView(R.id.pdf_download_container) as LinearLayout

            // The listener is replaced on every bind so it captures this row's prescription rather
            // than the one bound earlier on the recycled holder.
            pdfAttachmentContainer.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    openDocument(holder.itemView.context, prescription.id!!, prescription.url)
                }
            })
            bindDateTime(presHolder.findCachedView(R.id.doctor_msg_date_time) as TextView, message.date, message.time)

        } else if (holder.itemViewType == messageViewType) {
            val messageHolder = holder as MessageViewHolder
            bindMessage(messageHolder, position, message)

        } else {
            val messageHolder = holder as MessageViewHolder
            bindMessage(messageHolder, position, message)
        }
    }

    /**
     * Prescription cards get no retry wiring. Message rows get the retry listener once, here, and
     * read adapterPosition at click time rather than capturing the position at bind time, so the
     * position stays correct after rows move.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == prescriptionViewType) {
            val rootLayout = layoutInflater.inflate(R.layout.layout_prescription_pdf, parent, false)
            return PrescriptionViewHolder(rootLayout)

        } else if (viewType == messageViewType) {
            val rootLayout = layoutInflater.inflate(R.layout.message_list_item, parent, false)
            val messageViewHolder = MessageViewHolder(rootLayout)
            val retryView = messageViewHolder.findCachedView(R.id.retry_doc_image) as ImageView
            retryView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    onRetryClick(messageViewHolder.adapterPosition)
                }
            })
            return messageViewHolder

        } else {
            val rootLayout = layoutInflater.inflate(R.layout.message_list_item, parent, false)

            val messageViewHolder = MessageViewHolder(rootLayout)
            val retryView = messageViewHolder.findCachedView(R.id.retry_doc_image) as ImageView
            retryView.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    onRetryClick(messageViewHolder.adapterPosition)
                }
            })
            return messageViewHolder
        }
    }

    /**
     * Caches findViewById results by id for the life of the holder, so each id is searched in
     * itemView only on first use. The cache stays valid because a holder's itemView never changes.
     */
    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewCache = HashMap<Int, View>()

        fun a(): View {
            return itemView
        }

        fun findCachedView(id: Int): View {
            return viewCache.getOrPut(id) {
                this.a().findViewById(id)
            }
        }

    }

    /**
     * Same per-holder view cache as MessageViewHolder, used for the prescription card layout.
     */
    inner class PrescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewCache = HashMap<Int, View>()

        fun a(): View {
            return itemView
        }

        fun findCachedView(id: Int): View {
            return viewCache.getOrPut(id) {
                this.a().findViewById(id)
            }
        }
    }


}
