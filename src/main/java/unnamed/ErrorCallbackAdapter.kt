/*
 * Supplies rows for the reason dialog's list: one platform simple_list_item_1 per call status,
 * showing its displayValue and reusing convertView when one is given.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.daltetix.consultation.call.CallStatus

/** The list of call outcomes ("patient not available" reasons) in ChatFragment's reason dialog. */
class ErrorCallbackAdapter(private val callStatuses: List<CallStatus>?) : BaseAdapter() {
    /**
     * A null list counts as empty. getItem and getView, which assert the list is non-null, are
     * then never asked for a position.
     */
    override fun getCount(): Int = callStatuses?.size ?: 0

    override fun getItem(position: Int): Any = callStatuses!![position]

    /**
     * The position doubles as the id, so ids follow row order rather than the statuses themselves.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        (view.findViewById<View>(android.R.id.text1) as TextView).text = callStatuses!![position].displayValue
        return view
    }
}
