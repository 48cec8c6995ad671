/*
 * Binds a nullable list of Consultation entries into RecyclerView cards and passes taps to a
 * ConsultationClickListener. onCreateViewHolder inflates a card, stores the parent's context in
 * the shared context field and routes card clicks to notifyListener by adapter position.
 * onBindViewHolder then runs a fixed series of helpers, each setting the text, style or visibility
 * of one part of the card. Every helper sets both its shown and its hidden state, because recycled
 * holders keep whatever the previous binding left. Helpers read context with !!, so binding relies
 * on a holder having been created first.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.daltetix.consultation.BaseApplication
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.ServiceType
import com.daltetix.consultation.entities.PatientDetails

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.consultation_list_item.*
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.amulyakhare.textdrawable.TextDrawable

class ConsultationAdapter(
  private val listener: ConsultationClickListener,
  private val consultations: List<Consultation>?
) : RecyclerView.Adapter<ConsultationAdapter.ConsultationViewHolder>() {

  /**
   * Set in onCreateViewHolder and read with !! in bindServiceIcon and setCardStyle.
   */
  private var context: Context? = null
  /**
   * Read once when the adapter is built, so BaseApplication.appContext must already be non-null at
   * that point.
   */
  private val colorPalette = BaseApplication.appContext!!.resources.getIntArray(R.array.color_palatte)

  interface ConsultationClickListener {
    fun onConsultationSelected(consultation: Consultation)
  }

  inner class ConsultationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    LayoutContainer {

    override val containerView: View
      get() = itemView
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsultationViewHolder {
    context = parent.context
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.consultation_list_item, parent, false)
    val viewHolder = ConsultationViewHolder(view)

    viewHolder.card.setOnClickListener {
      // The position is read at click time rather than at creation, so it follows the holder after
      // rebinding; it can be NO_POSITION, which notifyListener ignores.
      notifyListener(viewHolder.adapterPosition)
    }

    return viewHolder
  }

  override fun onBindViewHolder(holder: ConsultationViewHolder, position: Int) {
    // getItemCount returns 0 for a null list, so a bind only happens when the list exists; a null
    // patientDetails or name throws here.
    val consultation = consultations!![position]
    val patientDetails = consultation.patientDetails!!
    val avatar = createAvatarDrawable(patientDetails.name!!, position)

    holder.nameView.setImageDrawable(avatar)
    holder.name.text = patientDetails.name
    bindServiceIcon(holder, consultation)
    bindAgeSexCity(holder, patientDetails)
    bindDateTime(holder, consultation)
    bindMessage(holder, consultation.message)
    setCardStyle(holder, consultation)
    setNewConsultationVisibility(holder, consultation)
    bindUnreadCount(holder, consultation)
    // Must run before bindVideoCall, which hides call_patient again for video consultations even
    // when audio is true.
    setCallPatientVisibility(holder, consultation)
    bindVideoCall(holder, consultation)
    bindChatId(holder, consultation.consultationId)
  }

  private fun notifyListener(position: Int) {
    if (RecyclerView.NO_POSITION != position) {
      val consultation = consultations!![position]
      listener.onConsultationSelected(consultation)
    }
  }

  override fun getItemCount(): Int {
    // A null list shows as empty rather than failing.
    return consultations?.size ?: 0
  }

  private fun bindServiceIcon(holder: ConsultationViewHolder, consultation: Consultation) {
    // PREMIUM and PAID both put the premium drawable in the end slot of ageSexCity; every other
    // type clears all four slots so a recycled card does not keep an old icon.
    when (consultation.serviceType) {
      ServiceType.PREMIUM -> {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
          holder.ageSexCity, null, null,
          ResourcesCompat.getDrawable(context!!.resources, R.drawable.premium, null), null
        )
      }
      ServiceType.PAID -> {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
          holder.ageSexCity, null, null,
          ResourcesCompat.getDrawable(context!!.resources, R.drawable.premium, null), null
        )
      }
      else -> {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
          holder.ageSexCity, null, null,
          null, null
        )
      }
    }
  }

  private fun bindAgeSexCity(holder: ConsultationViewHolder, patientDetails: PatientDetails) {
    // For example, age 34, a gender value of Male and cityName Delhi give "34, Male, Delhi"; an
    // empty or null cityName gives "34, Male". A null gender throws.
    val info = StringBuilder()
    info.append(patientDetails.age)
    info.append(",")
    info.append(" ")
    info.append(patientDetails.gender!!.value)

    if (!TextUtils.isEmpty(patientDetails.cityName)) {
      info.append(",")
      info.append(" ")
      info.append(patientDetails.cityName)
    }

    holder.ageSexCity.text = info.toString()
  }

  private fun bindDateTime(holder: ConsultationViewHolder, consultation: Consultation) {
    // Date and time must be non-null; an empty formatted result hides the dateTime view.
    val timeStamp = AppUtils.formatConsultTime(consultation.getDate()!!, consultation.getTime()!!)

    if (!TextUtils.isEmpty(timeStamp)) {
      holder.dateTime.visibility = View.VISIBLE
      holder.dateTime.text = timeStamp
    } else {
      holder.dateTime.visibility = View.GONE
    }
  }

  private fun bindMessage(holder: ConsultationViewHolder, lastMessage: String?) {
    // Exactly one of message and attachments is visible: the message when it has text, attachments
    // otherwise.
    if (!TextUtils.isEmpty(lastMessage)) {
      holder.message.visibility = View.VISIBLE
      holder.attachments.visibility = View.GONE
      holder.message.text = lastMessage
    } else {
      holder.message.visibility = View.GONE
      holder.attachments.visibility = View.VISIBLE
    }
  }

  private fun setCardStyle(holder: ConsultationViewHolder, consultation: Consultation) {
    // Unread cards get a white background and bold name; read cards get white_two and regular
    // text.
    if (consultation.isUnread()) {
      holder.card.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
      TextViewCompat.setTextAppearance(holder.name, R.style.H4_Bold_Black)
      TextViewCompat.setTextAppearance(holder.ageSexCity, R.style.ConsultationList_TextView_SubHeading)
    } else {
      holder.card.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white_two))
      TextViewCompat.setTextAppearance(holder.name, R.style.H4_Regular_Black)
      TextViewCompat.setTextAppearance(holder.ageSexCity, R.style.P1_Regular_Black)
    }
  }

  private fun setNewConsultationVisibility(holder: ConsultationViewHolder, c: Consultation) {
    if (c.isNew) {
      holder.newConsultation.visibility = View.VISIBLE
    } else {
      holder.newConsultation.visibility = View.GONE
    }
  }

  private fun bindUnreadCount(holder: ConsultationViewHolder, consultation: Consultation) {
    // For example, a count of 3 shows "3"; zero or a negative count hides the badge.
    if (consultation.doctorUnreadMsgCount > 0) {
      holder.unreadMessageCount.text = consultation.doctorUnreadMsgCount.toString()
      holder.unreadMessageCount.visibility = View.VISIBLE
    } else {
      holder.unreadMessageCount.visibility = View.GONE
    }
  }

  private fun setCallPatientVisibility(holder: ConsultationViewHolder, c: Consultation) {
    if (c.audio) {
      holder.call_patient.visibility = View.VISIBLE
    } else {
      holder.call_patient.visibility = View.GONE
    }
  }

  private fun bindVideoCall(holder: ConsultationViewHolder, c: Consultation) {
    // For example, audio true with isVideo true shows only video_call.
    if (c.isVideo) {
      holder.video_call.visibility = View.VISIBLE
      holder.call_patient.visibility = View.GONE
    } else {
      holder.video_call.visibility = View.GONE
    }
  }

  // Text drawable showing the name's first letter, colored from the palette by position
  private fun createAvatarDrawable(name: String, position: Int): Drawable {
    // For example, name "anita" gives "A". Position 7 with a five-colour palette picks index 2. An
    // empty name throws in substring.
    return TextDrawable.builder()
      .buildRound(name.uppercase().substring(0, 1), colorPalette[position % colorPalette.size])
  }

  private fun bindChatId(holder: ConsultationViewHolder, chatId: String?) {
    // The pipe separator is shown or hidden together with chat_id.
    if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(chatId)) {
      holder.chat_id.text = chatId
      holder.pipe.visibility = View.VISIBLE
      holder.chat_id.visibility = View.VISIBLE
    } else {
      holder.pipe.visibility = View.GONE
      holder.chat_id.visibility = View.GONE
    }
  }
}
