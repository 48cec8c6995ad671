package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate

/**
 * The doctor's message templates, by name and text. In a chat (isChat) a tap picks the template;
 * in the templates screen a tap opens it for editing and the remove action asks to delete it.
 * Holds the given list itself, so its owner changes it and notifies.
 */
class ConversationTemplateListingAdapter(
    private val templates: List<ConversationTemplate>,
    private val listener: TemplateAdapterListener,
    private val isChat: Boolean
) : RecyclerView.Adapter<ConversationTemplateListingAdapter.TemplateViewHolder>() {

    interface TemplateAdapterListener {
        /** A template picked in a chat. */
        fun onTemplateSelected(template: ConversationTemplate)

        /** A template tapped in the templates screen. */
        fun onTemplateEdit(template: ConversationTemplate) {}

        /** The remove action of the row at this position. */
        fun onTemplateDelete(position: Int) {}
    }

    class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_message_template, parent, false)
        val holder = TemplateViewHolder(view)
        view.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                if (isChat) listener.onTemplateSelected(templates[position]) else listener.onTemplateEdit(templates[position])
            }
        }
        view.findViewById<View>(R.id.delete_template).setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) listener.onTemplateDelete(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]
        holder.itemView.findViewById<TextView>(R.id.message_template_name).text = template.name
        holder.itemView.findViewById<TextView>(R.id.message_template_text).text = template.text
        holder.itemView.findViewById<View>(R.id.delete_template).visibility = if (isChat) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = templates.size
}
