/*
 * Collects consultation search criteria (a name, a chat id, a type from a spinner and a from/to
 * date range picked in a child dialog) and starts FilteredConsultationsActivity with them.
 * onViewCreated sets up the spinner and the listeners. From then on, text edits, spinner choices
 * and dialog callbacks update the fields fromTime, toTime and consultationType and turn the apply
 * button on or off. minTime (0) marks a date that has not been chosen, and resetFilters returns
 * every field to that state. Because the views are reached through non-null assertions, these
 * methods need the view to exist.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.consultation.filter.DateType
import com.daltetix.consultation.consultation.filter.Filter
import com.daltetix.consultation.consultation.filter.FilteredConsultationsActivity
import kotlinx.android.synthetic.main.fragment_apply_filter.*
import java.util.Date

class ApplyFilterFragment : Fragment(),
    DateFilterDialogFragment.OnDateSelectedListener,
    TextWatcher, AdapterView.OnItemSelectedListener {

    companion object {
        /**
         * Takes no arguments, so every filter starts unset and the first values come from user
         * input.
         */
        fun newInstance(): ApplyFilterFragment =
            ApplyFilterFragment()
    }

    private val dateFormat = "dd MMM yyyy"

    /**
     * Never reassigned here: it is both the "no date" value for fromTime and toTime and a bound
     * passed to the date dialogs.
     */
    private var minTime = 0L
    private var fromTime = 0L
    private var toTime = 0L

    private val maxChatIdLength = 10

    private var consultationType: ConsultationType = ConsultationType.ALL

    /**
     * Passes the date and the dateFormat pattern to AppUtils.formatDate, then inserts the result
     * into the placeholder of format, a label string taken from resources.
     */
    private fun formatDateLabel(format: String, date: Long): String {
        val strDate = Date(date)
        return String.format(format, AppUtils.formatDate(
            strDate,
            dateFormat)
        )
    }

    private fun setupSpinner() {
        // Chat id input is limited to 10 characters and also goes through SpecialCharFilter.
        chatId!!.filters = arrayOf(SpecialCharFilter(), InputFilter.LengthFilter(maxChatIdLength))

        // Set up the categories type filter spinners.
        ArrayAdapter
            .createFromResource(
                context!!,
                R.array.consultation_type,
                R.layout.layout_category_spinner_item
            ).also { adapter ->
                // Specify the layout to use when the list of entries appears.
                adapter.setDropDownViewResource(R.layout.layout_category_item)

                consultationTypeSpinner!!.adapter = adapter
                // The first entry is the prompt, and resetFilters also selects position 0.
                consultationTypeSpinner!!.prompt = adapter.getItem(0)
                consultationTypeSpinner!!
                    .onItemSelectedListener = this
            }
    }

    /**
     * A date counts only if it is strictly above minTime. For example, fromTime = 0 and toTime = 0
     * gives false.
     */
    private fun hasDateFilter() = fromTime > minTime || toTime > minTime

    /**
     * Open the filtered consultation logs.
     */
    private fun applyFilter() {
        AnalyticsTracker
            .instance.trackEvent(
                "Doctors App",
                "Filter Apply",
                DoctorPreferences.INSTANCE.guid)
        // The analytics event is sent before the activity starts, so it is recorded on every tap
        // of apply.
        openFilteredConsultations()
    }

    fun resetFilters() {
        fromDate!!.setText(R.string.select_from_date)
        fromTime = minTime
        toDate!!.setText(R.string.select_to_date)
        toTime = minTime
        name!!.text = null

        // setSelection can call onItemSelected later, which sets consultationType from the label
        // at position 0. The next line sets ALL at once.
        consultationTypeSpinner!!.setSelection(0)
        consultationType = ConsultationType.ALL

        apply!!.isEnabled = false
        // The date fields are cleared first, so clearing this text runs onTextChanged with size 0
        // and no date filter, and apply stays off.
        chatId!!.text = null
    }

    private fun setupListeners() {
        name!!.addTextChangedListener(this)
        chatId!!.addTextChangedListener(this)
        fromDate.setOnClickListener { showFromDateDialog() }
        toDate.setOnClickListener { showToDateDialog() }
        apply.setOnClickListener { applyFilter() }
    }

    private fun openFilteredConsultations() {
        val filter = Filter()
        filter.fromDate = fromTime
        filter.toDate = toTime
        // Blank fields give empty strings, and unset dates reach Filter as 0.
        filter.name = name!!.text!!.toString().trim { it <= ' ' }
        filter.type = consultationType
        filter.chatId = chatId!!.text!!.toString().trim { it <= ' ' }
        FilteredConsultationsActivity.startWithFilter(
            context!!,
            filter)
    }

    private fun showToDateDialog() {
        // A dialog with this tag is already showing when found, so repeated taps open only one
        // dialog.
        val oldDialog =
            childFragmentManager
                .findFragmentByTag(DateFilterDialogFragment::class.java.simpleName) as DateFilterDialogFragment?
        if (oldDialog == null) {
            DateFilterDialogFragment.newInstance(
                dateType = DateType.TO,
                maxTime = minTime,
                minTime = fromTime,
                time = toTime
            ).show(
                childFragmentManager,
                DateFilterDialogFragment::class.java.simpleName
            )
        }
    }

    private fun showFromDateDialog() {
        val oldDialog =
            childFragmentManager
                .findFragmentByTag(DateFilterDialogFragment::class.java.simpleName) as DateFilterDialogFragment?

        if (oldDialog == null) {
            DateFilterDialogFragment.newInstance(
                dateType = DateType.FROM,
                maxTime = toTime,
                minTime = minTime,
                time = fromTime
            ).show(
                childFragmentManager,
                DateFilterDialogFragment::class.java.simpleName
            )
        }
    }

    /**
     * For example, size 3 turns apply on, while size 0 turns it on only if hasDateFilter() is
     * true.
     */
    private fun updateApplyButton(size: Int) {
        if (size > 0) {
            apply!!.isEnabled = true
        } else {
            apply!!.isEnabled = hasDateFilter()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //inflate the layout of the fragment
        return inflater.inflate(
            R.layout.fragment_apply_filter,
            container,
            false
        )
    }

    /**
     * A null type takes the else branch and is stored as the to-date. Both branches turn apply on
     * without checking hasDateFilter.
     */
    override fun onDateSelected(type: DateType?, time: Long) {
        if (type == DateType.FROM) {
            fromTime = time
            fromDate!!.text = formatDateLabel(resources.getString(R.string.from_date), time)
            apply!!.isEnabled = true
        } else {
            toTime = time
            toDate!!.text = formatDateLabel(resources.getString(R.string.to_date), time)
            apply!!.isEnabled = true
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long) {
        // The spinner holds string labels from R.array.consultation_type, and fromValue maps the
        // label to a ConsultationType.
        val type = parent.getItemAtPosition(position) as String
        consultationType = ConsultationType.Companion().fromValue(type)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        consultationType = ConsultationType.ALL
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Trimming every char <= ' ' (spaces and control chars) makes whitespace-only input count
        // as length 0.
        // Both fields count, as clearing one leaves the other's filter set.
        val size = name!!.text.toString().trim { it <= ' ' }.length + chatId!!.text.toString().trim { it <= ' ' }.length
        updateApplyButton(size)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSpinner()
        setupListeners()
    }

    /**
     * These two are empty because TextWatcher requires them, and only onTextChanged acts on edits.
     */
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning "" drops the inserted text and null keeps it. contains tests whether the whole
     * inserted string is a substring of blockedChars, so "#" or "[]" is dropped but "a#" is kept.
     * Empty input also returns "".
     */
    private class SpecialCharFilter : InputFilter {
        private val blockedChars = "~#^|$%&*!_[]()@%-+="

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Reject an input that is a run of the blocked characters.
            return if (source != null &&
                blockedChars.contains(source.toString())) "" else null
        }
    }
}
