/*
 * Supplies rows for the closing-reason dialog: one platform simple_list_item_1 per reason, showing
 * its displayValue. convertView is reused when given, so only the text changes on a recycled row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.daltetix.consultation.consultation.ErxReason

/** The closing reasons in ChatActivity's reason dialog, each shown by its display text. */
class ErxReasonAdapter(private val reasons: List<ErxReason>) : BaseAdapter() {
    override fun getCount(): Int = reasons.size

    override fun getItem(position: Int): Any = reasons[position]

    /**
     * The position doubles as the id, so ids follow row order rather than the reasons themselves.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        (view.findViewById<View>(android.R.id.text1) as TextView).text = reasons[position].displayValue
        return view
    }
}
