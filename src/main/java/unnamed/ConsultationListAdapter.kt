/*
 * Binds each ConsultData to one inflated list item. The time-group header block shows only for
 * consultations that carry a header. Each text view is handed its field, the card gets an optional
 * shaded background, and a tap on the card reports the bound consultation's id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.ConsultData

/**
 * Rows of consultations (past, bookmarked, ongoing or upcoming: type). The first consultation of
 * each time group carries the group's header (timeHeader), shown above its card. A tap hands the
 * consultation id to the listener.
 */
class ConsultationListAdapter(
    private val consultations: List<ConsultData>,
    private val type: String,
    private val listener: ConsultationCardListener
) : RecyclerView.Adapter<ConsultationListAdapter.ViewHolder>() {

    interface ConsultationCardListener {
        fun onConsultationClick(consultationId: String?)
    }

    class ViewHolder(val binding: UpcomingConsultationListItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * attachToParent is false because RecyclerView adds the row to the list itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(UpcomingConsultationListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = consultations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val consult = consultations[position]
        with(holder.binding) {
            // A null or empty timeHeader hides the whole header block. For example, in a group of
            // three, only the first consultation shows the header and the other two show only
            // their cards.
            timeHeaderLayout.visibility = if (consult.timeHeader.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvTimeHeader.setTextOrHide(consult.timeHeader)
            tvTimeSubHeader.setTextOrHide(consult.timeSubHeader)
            tvHeader.setTextOrHide(consult.header)
            tvSubHeader.setTextOrHide(consult.subHeader)
            tvSideTag.setTextOrHide(consult.sidetag)
            tvBottomTag.setTextOrHide(consult.bottomTag)
            // A null showBackground counts as false. Resource 0 removes the background, so a
            // recycled card does not keep the shade left from its previous item.
            cardView.setBackgroundResource(if (consult.showBackground == true) R.color.divider else 0)
            // The click listener is set again on every bind, so a recycled card reports the
            // consultation bound to it now. A null id is passed on unchanged.
            cardView.setOnClickListener { listener.onConsultationClick(consult.consultationId) }
        }
    }
}
