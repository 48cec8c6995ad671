/*
 * Hosts the leave form and runs one save round trip. Arguments from newInstance decide add or edit
 * mode, save() reads the fields and calls the view model, and the uiState observer carries the
 * outcome back. A Success goes to onSaved, which sets the saved flag and then either notifies the
 * host at once or shows the server's popup, leaving the notice to onDialogDismissed. The host
 * activity must implement AddLeaveCallback or attaching fails, and the arguments are read in
 * onCreate, so the fragment should be built through newInstance.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.daltetix.consultation.account.manageLeave.AddLeaveResponse
import com.daltetix.consultation.account.manageLeave.AddLeaveViewModel
import com.daltetix.consultation.account.manageLeave.Leave

/**
 * The add/edit leave form: name, start and end date and time, all day, keep leaves. Save sends it
 * through AddLeaveViewModel (addLeave, or editLeave for an existing leave); once saved, the
 * server's popup is shown if there is one, then the host (AddLeaveCallback) is told.
 */
class AddLeaveFragment : Fragment(), InfoDialogListener {
    private lateinit var binding: FragmentAddLeaveBinding
    private lateinit var viewModel: AddLeaveViewModel
    private var callback: AddLeaveCallback? = null
    private var leave: Leave? = null
    private var isEditLeave = false
    /**
     * Set on a successful save so that a later popup dismissal knows to notify the host; nothing
     * here resets it.
     */
    private var saved = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast combined with throw means callback is non-null from here on, and a host
        // that does not implement the interface fails with ClassCastException at attach.
        callback = context as? AddLeaveCallback
            ?: throw ClassCastException("${context.javaClass.simpleName} must implement AddLeaveCallback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, leave is null and isEditLeave is false, so the form opens empty in
        // add mode.
        leave = arguments?.getParcelable(LEAVE)
        isEditLeave = arguments?.getBoolean(IS_EDIT_LEAVE) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddLeaveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(AddLeaveViewModel::class.java)
        // Filled only on first creation; on recreation the EditTexts restore the user's own input,
        // which refilling would overwrite.
        if (savedInstanceState == null) fillForm(leave)
        // Keep leaves applies only to adding, since editLeave takes no such flag.
        binding.cbKeepLeaves.visibility = if (isEditLeave) View.GONE else View.VISIBLE
        binding.btnSave.setOnClickListener { save() }
        // Loading and Idle only toggle the progress bar, and any state other than the four listed
        // is ignored.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UiState.Loading -> binding.progressBar.visibility = View.VISIBLE
                is UiState.Idle -> binding.progressBar.visibility = View.GONE
                is UiState.Success -> onSaved(state.data as? AddLeaveResponse)
                is UiState.Error -> ErrorMessageHandler.showError(state.error, requireContext())
                else -> Unit
            }
        }
    }

    /** An existing leave's "yyyy-MM-dd HH:mm" bounds go into the date and time fields. */
    private fun fillForm(leave: Leave?) {
        leave ?: return
        binding.etHolidayName.setText(leave.name)
        // Text before the first space goes to the date field and text after it to the time field;
        // a bound with no space gives an empty time, and a null bound leaves the field empty.
        binding.etStartDate.setText(leave.startTime?.substringBefore(' '))
        binding.etStartTime.setText(leave.startTime?.substringAfter(' ', ""))
        binding.etEndDate.setText(leave.endTime?.substringBefore(' '))
        binding.etEndTime.setText(leave.endTime?.substringAfter(' ', ""))
        binding.cbAllDay.isChecked = leave.allDayFlag
    }

    private fun save() {
        // The fields are only trimmed, so empty strings go to the view model as they are.
        val name = binding.etHolidayName.text.toString().trim()
        val startDate = binding.etStartDate.text.toString().trim()
        val endDate = binding.etEndDate.text.toString().trim()
        val allDay = binding.cbAllDay.isChecked
        // An all-day leave covers the whole of both days.
        val startTime = if (allDay) "00:00" else binding.etStartTime.text.toString().trim()
        val endTime = if (allDay) "23:59" else binding.etEndTime.text.toString().trim()
        if (isEditLeave) {
            // leaveId is null when no leave was passed in.
            viewModel.editLeave(leave?.leaveId, startDate, endDate, startTime, endTime, allDay, name)
        } else {
            viewModel.addLeave(startDate, endDate, startTime, endTime, allDay, name, binding.cbKeepLeaves.isChecked)
        }
    }

    private fun onSaved(response: AddLeaveResponse?) {
        saved = true
        val popup = response?.popupInfo
        if (popup == null) {
            callback?.onLeaveSaved()
        } else {
            // Shown in the child fragment manager; in this case the host hears of the save only
            // when this dialog is dismissed.
            InfoDialog.newInstance(popup).show(childFragmentManager, DIALOG)
        }
    }

    /**
     * Cancelling the popup does nothing here; only a dismissal reports the save.
     */
    override fun onDialogCancelled() {}

    override fun onDialogDismissed() {
        if (saved) callback?.onLeaveSaved()
    }

    companion object {
        private const val LEAVE = "leave"
        private const val IS_EDIT_LEAVE = "is_edit_leave"
        private const val DIALOG = "AddLeaveDialog"

        /**
         * leave may be null for a new leave; both values travel in the arguments Bundle, so they
         * survive recreation.
         */
        fun newInstance(leave: Leave?, isEditLeave: Boolean): AddLeaveFragment = AddLeaveFragment().apply {
            arguments = Bundle().apply {
                putParcelable(LEAVE, leave)
                putBoolean(IS_EDIT_LEAVE, isEditLeave)
            }
        }
    }
}
