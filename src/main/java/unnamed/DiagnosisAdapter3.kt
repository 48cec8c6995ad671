/*
 * Shows diagnosis suggestions in a RecyclerView and reports the position of a tapped row to an
 * OnSuggestionClickListener. Each row gets one click listener when it is created, and that
 * listener reads the holder's current adapter position at tap time, so recycled rows report the
 * right item. When the list is empty, the adapter still reports one row and leaves it unbound, so
 * the inflated layout's default content is shown.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.diagnosis.Diagnosis
import kotlinx.android.extensions.LayoutContainer

class DiagnosisAdapter3(
    private val diagnosisList: List<Diagnosis>,
    private val listener: OnSuggestionClickListener
) : RecyclerView.Adapter<DiagnosisAdapter3.DiagnosisViewHolder>() {

    private var context: Context? = null

    // Item count reported while the list is empty
    private val emptyItemCount = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosisViewHolder {
        context = parent.getContext()
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_suggestion_item, parent, false)
        val holder = DiagnosisViewHolder(view)

        holder.containerView.findViewById<LinearLayout>(com.daltetix.consultation.R.id.view_container)
            .setOnClickListener {
                handleItemClick(holder.getAdapterPosition())
            }

        return holder
    }

    /**
     * A tap gives NO_POSITION when the holder is no longer bound or the data is changing, and such
     * taps are dropped. On the empty placeholder row, the listener still receives 0.
     */
    private fun handleItemClick(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            listener.onSuggestionSelected(position)
        }
    }

    override fun onBindViewHolder(viewHolder: DiagnosisViewHolder, position: Int) {
        // Indexing an empty list would throw, so the placeholder row keeps its inflated text.
        if (!diagnosisList.isEmpty()) {
            val diagnosis = diagnosisList[position]
            viewHolder.containerView.findViewById<TextView>(com.daltetix.consultation.R.id.testName).text = diagnosis.name
        }
    }

    override fun getItemCount(): Int {
        return if (diagnosisList.isEmpty()) emptyItemCount else diagnosisList.size
    }

    inner class DiagnosisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View = itemView
    }

    fun interface OnSuggestionClickListener {
        fun onSuggestionSelected(position: Int)
    }
}
