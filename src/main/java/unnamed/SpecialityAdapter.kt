/*
 * Backs a ListView-style list of specialities, with one platform simple_list_item_1 row per entry
 * showing its name. Each row's id is just its position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.daltetix.consultation.doctor.specialities.Speciality

/**
 * Rows of the speciality choice dialog: one speciality name per row.
 */
class SpecialityAdapter(private val specialities: List<Speciality>) : BaseAdapter() {
    override fun getCount(): Int = specialities.size

    override fun getItem(position: Int): Speciality = specialities[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A recycled convertView is reused and only its text replaced; the cast holds because the root
     * of that platform layout is a TextView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        (view as TextView).text = getItem(position).name
        return view
    }
}
