package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.template.erx.TemplateListing

/**
 * The doctor's eRx templates: name, and the medicines and lab tests each prescribes. A tap opens
 * the template, the remove action asks to delete it. Holds the given list itself, so its owner
 * changes it and notifies.
 */
class TemplateAdapter(
    private val templates: List<TemplateListing.Template>,
    private val listener: Listener
) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

    interface Listener {
        fun openTemplate(position: Int)

        /** The remove action of the row at this position. */
        fun onTemplateDelete(position: Int)
    }

    class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_erx_template, parent, false)
        val holder = TemplateViewHolder(view)
        view.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) listener.openTemplate(holder.adapterPosition)
        }
        view.findViewById<View>(R.id.delete_template).setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) listener.onTemplateDelete(holder.adapterPosition)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]
        holder.itemView.findViewById<TextView>(R.id.erx_template_name).text = template.name
        val medicines = template.erx?.prescribedMedicines.orEmpty()
        val labTests = template.erx?.prescribedLabTests.orEmpty()
        bind(holder.itemView.findViewById(R.id.erx_template_medicines), medicines)
        bind(holder.itemView.findViewById(R.id.erx_template_lab_tests), labTests)
    }

    private fun bind(view: TextView, names: List<String>) {
        view.text = TextUtils.join(", ", names)
        view.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = templates.size
}
