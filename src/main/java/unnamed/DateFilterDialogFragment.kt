/*
 * Shows a date picker whose starting day and allowed range come from fragment arguments, and
 * reports the confirmed day to the parent fragment. newInstance packs the date type and three
 * epoch-millisecond times into a bundle. onCreate copies them into fields, onAttach takes the
 * parent fragment as the listener, and onCreateDialog builds and bounds the picker. onDateSet
 * turns the chosen day back into milliseconds and hands it, with the date type, to the listener.
 */
package unnamed

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import com.daltetix.consultation.consultation.filter.DateType
import java.util.Calendar

class DateFilterDialogFragment : BaseDialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object Factory {

        private val DATE_TYPE_KEY = "dateType"

        private val TIME_KEY = "time"

        private val MIN_TIME_KEY = "minTime"

        private val MAX_TIME_KEY = "maxTime"

        fun getKey(): String {
            return DATE_TYPE_KEY
        }

        /**
         * Any time that is 0 or negative counts as not given, so callers can pass 0 to leave the
         * start day, lower bound or upper bound unset.
         */
        fun newInstance(dateType: DateType, minTime: Long, maxTime: Long, time: Long): DateFilterDialogFragment {
            val args = Bundle()
            args.putSerializable(getKey(), dateType)
            args.putLong(TIME_KEY, time)
            args.putLong(MIN_TIME_KEY, minTime)
            args.putLong(MAX_TIME_KEY, maxTime)
            val fragment = DateFilterDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var dateType: DateType? = null

    private var time: Long = 0

    private var minTime: Long = 0

    private var maxTime: Long = 0

    private var listener: OnDateSelectedListener? = null

    interface OnDateSelectedListener {
        fun onDateSelected(dateType: DateType?, time: Long)
    }

    private fun readArguments() {
        val args = arguments
        if (args != null) {
            dateType = args.getSerializable(DATE_TYPE_KEY) as DateType
            time = args.getLong(TIME_KEY)
            minTime = args.getLong(MIN_TIME_KEY)
            maxTime = args.getLong(MAX_TIME_KEY)
        }
    }

    private fun newDatePickerDialog(calendar: Calendar): DatePickerDialog {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        return DatePickerDialog(context!!, this, year, month, dayOfMonth)
    }

    private fun createDatePickerDialog(): DatePickerDialog {
        return when {
            // The start day is picked in order: time first, then minTime, then today; for example
            // time 0 with a positive minTime opens the picker on the minTime day.
            isValidTime(time) -> newDatePickerDialog(Calendar.getInstance().apply { timeInMillis = this@DateFilterDialogFragment.time })
            isValidTime(minTime) -> newDatePickerDialog(Calendar.getInstance().apply { timeInMillis = minTime })
            else -> newDatePickerDialog(Calendar.getInstance())
        }
    }

    private fun applyMinDate(picker: DatePicker) {
        if (isValidTime(minTime)) {
            picker.minDate = minTime
        }
    }

    private fun applyMaxDate(picker: DatePicker) {
        when {
            // With no usable maxTime the upper bound becomes the current moment, so days after
            // today cannot be picked.
            isValidTime(maxTime) -> picker.maxDate = maxTime
            else -> picker.maxDate = Calendar.getInstance().timeInMillis
        }
    }

    // A non-positive value means no time was given
    private fun isValidTime(time: Long): Boolean {
        return time > 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A null parent fragment casts to a null listener without an exception; a parent of
            // another type is rethrown as a ClassCastException naming its class.
            listener = parentFragment as OnDateSelectedListener?
        } catch (e: Exception) {
            throw ClassCastException(java.lang.StringBuilder(3).append(parentFragment!!.javaClass.simpleName)
                    .append(" must implement ")
                    .append(OnDateSelectedListener::class.java.simpleName).toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Only year, month and day are replaced, so the hour, minute and second of the moment of
        // confirmation stay in the returned milliseconds.
        calendar.set(year, month, dayOfMonth)
        listener!!.onDateSelected(dateType, calendar.timeInMillis)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The bounds are set on the picker after the dialog is built, once the starting day has
        // been chosen.
        val dialog = createDatePickerDialog()
        val datePicker: DatePicker = dialog.datePicker
        applyMinDate(datePicker)
        applyMaxDate(datePicker)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
