/*
 * Shows a list of Diagnosis names in a RecyclerView, one inflated suggestion row per item, and
 * passes row taps to the listener given in the constructor. An empty list still yields one row.
 * That row is bound with nothing, so the layout's own default content shows as a placeholder.
 * Click handling is wired once per view holder when it is created, and the position is resolved at
 * tap time.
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

class DiagnosisAdapter(private val diagnoses: List<Diagnosis>, private val mOnItemClickListener: OnItemClickListener)
    : RecyclerView.Adapter<DiagnosisAdapter.DiagnosisViewHolder>() {
    private var context: Context? = null
    /**
     * Row count reported when the list is empty.
     */
    private val emptyItemCount = 1


    class DiagnosisViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

    interface OnItemClickListener {
        fun onItemClick2(position: Int)
    }

    override fun onBindViewHolder(viewHolder: DiagnosisViewHolder, position: Int) {
        // Guards the empty-list placeholder, since position 0 has no backing item.
        if (diagnoses.isNotEmpty()) {
            val diagnosis = diagnoses[position]
            val name = viewHolder.containerView.findViewById<TextView>(R.id.testName)
            name.text = diagnosis.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosisViewHolder {
        context = parent.context
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_suggestion_item, parent, false)
        val diagnosisViewHolder = DiagnosisViewHolder(view)
        val viewGroup = diagnosisViewHolder.containerView.findViewById<LinearLayout>(R.id.view_container)
        // Reads adapterPosition when tapped, not when created, so recycled holders report their
        // current row.
        viewGroup.setOnClickListener { _ -> dispatchItemClick(diagnosisViewHolder.adapterPosition) }
        return diagnosisViewHolder
    }

    fun dispatchItemClick(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            mOnItemClickListener!!.onItemClick2(position)
        }
    }

    override fun getItemCount(): Int {
        return if (diagnoses.isEmpty()) emptyItemCount else diagnoses.size
    }
}
