/*
 * Shows lab tests as rows in a RecyclerView, each with the test name (plus its abbreviation when
 * present) and an optional sub name. A tap on a row sends its current adapter position to the
 * listener. An empty list still yields one row, which stays unbound.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.labs.LabTest
import kotlinx.android.extensions.LayoutContainer

class LabTestAdapter2(private val tests: List<LabTest>,
                      private val listener: OnTestSelectedListener) : RecyclerView.Adapter<LabTestAdapter2.LabTestViewHolder>() {

  /**
   * getItemCount reports this single row when tests is empty.
   */
  private val emptyItemCount: Int = 1
  var context: Context? = null


  /**
   * Taps that arrive while the row has no adapter position are dropped instead of reaching the
   * listener.
   */
  private fun selectPosition(position: Int) {
    if (position != RecyclerView.NO_POSITION) listener.onTestSelected(position)
  }

  override fun onBindViewHolder(holder: LabTestViewHolder, position: Int) {
    // Needed because getItemCount returns 1 for an empty list, so position 0 would otherwise index
    // past the end.
    if (tests.isNotEmpty()) {
      val test = tests[position]
      //Binds test name
      bindTestName(holder, test)
      //Binds test sub name
      bindTestSubName(holder, test)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabTestViewHolder {
    // Stays null until the first view holder is created, then is replaced on each later call.
    context = parent.context
    val inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.layout_suggestion_item, parent, false)
    val viewHolder = LabTestViewHolder(view)
    val root = viewHolder.itemView.findViewById<LinearLayout>(R.id.view_container)
    // The position is read at tap time, not bind time, so moved rows report their current index.
    root.setOnClickListener { selectPosition(viewHolder.adapterPosition) }
    return viewHolder

  }

  override fun getItemCount() = if (tests.isEmpty()) emptyItemCount else tests.size

  private fun bindTestSubName(holder: LabTestViewHolder, test: LabTest) {
    val subName = test.getSubName()
    // A null or empty sub name hides the view with GONE; VISIBLE is set again for recycled rows.
    if (!TextUtils.isEmpty(subName)) {
      holder.itemView.findViewById<TextView>(R.id.testSubName).text = subName
      holder.itemView.findViewById<TextView>(R.id.testSubName).visibility = View.VISIBLE
    } else {
      holder.itemView.findViewById<TextView>(R.id.testSubName).visibility = View.GONE
    }
  }

  private fun bindTestName(holder: LabTestViewHolder, test: LabTest) {
    // With an abbreviation, name and abbreviation fill the lab_name_with_abbreviation string
    // resource; otherwise only the name is shown.
    if (!TextUtils.isEmpty(test.abbreviation)) {
      holder.itemView.findViewById<TextView>(R.id.testName)
          .text = String.format(holder.itemView.context.getString(R.string.lab_name_with_abbreviation),
          test.name, test.abbreviation)
    } else {
      holder.itemView.findViewById<TextView>(R.id.testName)
          .text = test.name
    }
  }

  interface OnTestSelectedListener {
    fun onTestSelected(position: Int)
  }

  inner class LabTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
      LayoutContainer {
    override val containerView: View?
      get() = itemView
  }
}
