/*
 * Binds past prescriptions to list rows that show a day and month, the patient, comma-joined
 * medicines and lab tests, and the doctor's name. onCreateViewHolder inflates a row and wires its
 * card click once. onBindViewHolder fills the row for each position. Clicks are reported to a
 * PrescriptionListener as a list position, not as the Prescription itself.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.pastrx.Prescription
import kotlinx.android.extensions.LayoutContainer

class PastPrescriptionAdapter(private val prescriptions: List<Prescription>, private val listener: PrescriptionListener) : RecyclerView.Adapter<PastPrescriptionAdapter.PrescriptionViewHolder>() {

    override fun onBindViewHolder(holder: PrescriptionViewHolder, position: Int) {
        val prescription = prescriptions[position]
        // The date is split on single spaces and trailing empty pieces are dropped. The first
        // piece goes into the date view and the second into the month view, so the string needs at
        // least two space-separated parts.
        val date = prescription.date!!.split(" ".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
        holder.containerView.findViewById<TextView>(R.id.date).text = date[0]
        holder.containerView.findViewById<TextView>(R.id.month).text = date[1]
        holder.containerView.findViewById<TextView>(R.id.heading).text = prescription.patientName
        bindMedicines(holder, prescription.prescribedMedicines!!)
        bindLabTests(holder, prescription.prescribedLabTests!!)
        bindDoctorName(holder, prescription.doctorName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_past_rx, parent, false)
        val holder = PrescriptionViewHolder(view)
        // The listener reads adapterPosition when the click happens, so a recycled holder reports
        // the row it currently shows.
        holder.containerView.findViewById<CardView>(R.id.pastErxContainer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dispatchSelection(holder.adapterPosition)
            }
        })
        return holder
    }

    private fun dispatchSelection(position: Int) {
        // NO_POSITION means the holder no longer maps to an item, for example while it is being
        // removed, so such clicks are ignored.
        if (position != RecyclerView.NO_POSITION) {
            listener.onPrescriptionSelected(position)
        }
    }

    private fun bindDoctorName(holder: PrescriptionViewHolder, doctorName: String?) {
        val prescribedByDoctor = holder.itemView.context.getString(R.string.prescribed_by_doctor)
        // The doctor name is put into the prescribed_by_doctor resource string with String.format.
        // A null name appears as the text "null".
        val doctorNameString = String.format(prescribedByDoctor, doctorName)
        holder.containerView.findViewById<TextView>(R.id.doctorName).text = doctorNameString
    }

    private fun bindLabTests(holder: PrescriptionViewHolder, tests: List<String>) {
        // An empty list hides the line. The else branch sets VISIBLE again because a recycled
        // holder may still be hidden from an earlier row. Items are joined with a comma and no
        // space.
        if (tests.isEmpty()) {
            holder.containerView.findViewById<TextView>(R.id.subSubHeading).visibility = View.GONE
        } else {
            val testString = TextUtils.join(",", tests)
            holder.containerView.findViewById<TextView>(R.id.subSubHeading).text = testString
            holder.containerView.findViewById<TextView>(R.id.subSubHeading).visibility = View.VISIBLE
        }
    }

    private fun bindMedicines(holder: PrescriptionViewHolder, medicines: List<String>) {
        // Follows the same hide-or-show rule as bindLabTests, but for the subHeading view.
        if (medicines.isEmpty()) {
            holder.containerView.findViewById<TextView>(R.id.subHeading).visibility = View.GONE
        } else {
            val joinedMedicines = TextUtils.join(",", medicines)
            holder.containerView.findViewById<TextView>(R.id.subHeading).text = joinedMedicines
            holder.containerView.findViewById<TextView>(R.id.subHeading).visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return prescriptions.size
    }

    interface PrescriptionListener {
        fun onPrescriptionSelected(position: Int)
    }

    /**
     * Exposes itemView as containerView so the holder satisfies LayoutContainer.
     */
    inner class PrescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView
    }
}
