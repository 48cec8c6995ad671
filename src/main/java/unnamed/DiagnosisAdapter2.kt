/*
 * Shows a list of Diagnosis names, one row per item, writing each name into the row's testName
 * text. Row clicks go through notifyItemClicked to the DiagnosisClickListener as the holder's
 * adapter position. With an empty list, getItemCount reports one row and onBindViewHolder binds
 * nothing to it, so that row shows only what the inflated layout contains.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.diagnosis.Diagnosis
import kotlinx.android.extensions.LayoutContainer

class DiagnosisAdapter2(private val diagnosisList: List<Diagnosis>, private val listener: DiagnosisClickListener) : RecyclerView.Adapter<DiagnosisAdapter2.DiagnosisViewHolder>() {

    private val listEmpty = 1
    private var context: Context? = null

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosisViewHolder {
        context = parent.context
        val inflater = (context!!.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val itemView = inflater.inflate(R.layout.layout_suggestion_item, parent, false)
        val viewHolder = DiagnosisViewHolder(itemView)
        // The listener is attached once per holder, so the position is read from adapterPosition
        // at click time rather than fixed at bind. On an empty list the placeholder row reports
        // position 0.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.view_container).setOnClickListener(View.OnClickListener { notifyItemClicked(viewHolder.adapterPosition) })
        return viewHolder
    }

    private fun notifyItemClicked(adapterPosition: Int) {
        // -1 is RecyclerView.NO_POSITION, which a holder can report while it is being removed or
        // before a data change is laid out; such clicks are dropped.
        if (adapterPosition == -1) {
            return
        }
        listener.onItemClick(adapterPosition)
    }

    public override fun onBindViewHolder(viewHolder: DiagnosisViewHolder, position: Int) {
        if (diagnosisList.isNotEmpty()) {
            val diagnosis = diagnosisList[position]
            viewHolder.itemView.findViewById<TextView>(R.id.testName).text = diagnosis.name
        }
    }

    // an empty list still shows a single row
    public override fun getItemCount(): Int {
        return if (diagnosisList.isEmpty()) listEmpty else diagnosisList.size
    }

    interface DiagnosisClickListener {
        fun onItemClick(position: Int)
    }

    inner class DiagnosisViewHolder(itemView_: View) : RecyclerView.ViewHolder(itemView_), LayoutContainer {
        override val containerView: View?
            get() = this.itemView
    }
}
