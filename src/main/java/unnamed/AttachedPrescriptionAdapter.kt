/*
 * Binds each AttachedPrescription to a row: the type text, a Glide-loaded thumbnail or the
 * placeholder, and a click that hands the item to the Listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.detail.AttachedPrescription

/** The grid of a consultation's attached prescriptions (thumbnail and type); a tap opens one. */
class AttachedPrescriptionAdapter(
    private val prescriptions: List<AttachedPrescription>,
    private val listener: Listener
) : RecyclerView.Adapter<AttachedPrescriptionAdapter.ViewHolder>() {

    interface Listener {
        fun onAttachmentClick(attachedPrescription: AttachedPrescription)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.iv_thumbnail)
        val type: TextView = view.findViewById(R.id.tv_attachment_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_attached_prescription, parent, false))

    override fun getItemCount(): Int = prescriptions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val prescription = prescriptions[position]
        holder.type.text = prescription.type
        // A null or blank thumbnail takes the else branch and shows the placeholder.
        if (!prescription.thumbnail.isNullOrBlank()) {
            Glide.with(holder.thumbnail).load(prescription.thumbnail)
                .placeholder(R.drawable.placeholder_attachment).into(holder.thumbnail)
        } else {
            // Rows are recycled, so a load started for an earlier item is cleared first; otherwise
            // it could finish later and put that item's image on this row.
            Glide.with(holder.thumbnail).clear(holder.thumbnail)
            holder.thumbnail.setImageResource(R.drawable.placeholder_attachment)
        }
        // The lambda captures the item bound now, and the next bind of this row replaces it.
        holder.itemView.setOnClickListener { listener.onAttachmentClick(prescription) }
    }
}
