/*
 * ArrayAdapter for spinners whose first entry is a non-selectable hint: position 0 is styled grey
 * and disabled, all other entries black and enabled. The closed spinner view and dropdown rows are
 * both built by getItemView, which reuses convertView when given, and dropdown rows also get
 * vertical padding from paddingBig plus horizontal padding on one side.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.daltetix.consultation.R

class StyledSpinnerAdapter(context: Context,
                           inputResource: Int,
                           inputData: Array<String>,
                           private val paddingStart: Int,
                           private val paddingEnd: Int)
    : ArrayAdapter<String>(context, inputResource, inputData) {

    private val dataList: Array<String> = inputData

    private val layoutResourceId: Int = inputResource

    /**
     * The layout must contain a TextView with id text; a reused view is restyled each time because
     * rows move between positions.
     */
    private fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        if (view == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = layoutInflater.inflate(layoutResourceId, parent, false)
        }
        val spinnerHeaderView = view!!.findViewById<TextView>(R.id.text)
        spinnerHeaderView.text = dataList[position]

        if (position == 0) {
            TextViewCompat.setTextAppearance(spinnerHeaderView, R.style.P1_Regular_Grey)
        } else {
            TextViewCompat.setTextAppearance(spinnerHeaderView, R.style.P1_Regular_Black)
        }

        return view
    }

    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = getItemView(position, convertView, parent)
        val resourceId = context.resources.getDimensionPixelOffset(R.dimen.paddingBig)
        // paddingStart takes precedence: with paddingStart 16 and paddingEnd 8 the row gets left
        // 16 and right 0; with both zero the padding is left untouched.
        if (paddingStart != 0) {
            view.setPadding(paddingStart,
                    resourceId,
                    0,
                    resourceId)
        } else if (paddingEnd != 0) {
            view.setPadding(0,
                    resourceId,
                    paddingEnd,
                    resourceId)
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getItemView(position, convertView, parent)
    }

    /**
     * Returning false makes the list query isEnabled per position, which disables the hint row.
     */
    override fun areAllItemsEnabled(): Boolean {
        return false
    }
}
