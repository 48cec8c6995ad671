/*
 * Shows each CalendarDay as its day and date, bold with an accent background when the server flags
 * it as selected. Taps are reported by position only, and the selection change is left to the
 * listener.
 */
package unnamed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.CalendarDay

/** The strip of calendar days; the server marks the selected one. A tap hands its position on. */
class CalendarDateListAdapter(
    private val days: List<CalendarDay>,
    private val listener: CalendarDatePickerListener
) : RecyclerView.Adapter<CalendarDateListAdapter.ViewHolder>() {

    interface CalendarDatePickerListener {
        fun onDateSelected(position: Int)
    }

    class ViewHolder(val binding: DateListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(DateListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val day = days[position]
        // isSelected is nullable, and null counts as not selected.
        val selected = day.isSelected == true
        holder.binding.tvDay.text = day.day
        holder.binding.tvDate.text = day.date
        holder.binding.tvDate.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        // A value of 0 removes the background, which a recycled row may still carry from a
        // selected day.
        holder.binding.root.setBackgroundResource(if (selected) R.color.accent else 0)
        // The position is read at tap time, so it is current; it is RecyclerView.NO_POSITION (-1)
        // if the row was removed.
        holder.binding.root.setOnClickListener { listener.onDateSelected(holder.adapterPosition) }
    }
}
