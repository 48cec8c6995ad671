/*
 * Lets the doctor choose, add or edit a patient of one conversation before writing a prescription.
 * onCreate reads the arguments that newInstance sets. onViewCreated attaches the list, observes
 * the view model's UiState and asks for the patients, and render routes each state. Rows come from
 * viewModel.patientList, while the last fetched PatientApiResponse, kept in response, supplies
 * button captions and form labels. A saved patient triggers a fresh fetch; a selection, once
 * SelectSuccess arrives, either returns the patient to the calling activity or launches the
 * RxActivity screen chosen by erxMovingState.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.selectPatient.dataModel.Heading
import com.daltetix.consultation.chat.selectPatient.dataModel.Patient
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientApiResponse
import com.daltetix.consultation.chat.selectPatient.ui.PatientToErxMoveState
import com.daltetix.consultation.chat.selectPatient.ui.SelectPatientActivity
import com.daltetix.consultation.chat.selectPatient.ui.SelectPatientViewModel
import com.daltetix.consultation.rx.RxActivity
import com.daltetix.consultation.rx.template.erx.ErxMovingState

/**
 * The patients of a conversation (the doctor writes the prescription for one of them): pick one,
 * add a new one or edit one (when the host allows it). Once the server has taken the pick, the
 * prescription writer opens for it (GO_TO_WRITE_ERX), or the pick goes back to the writer that
 * asked (GO_BACK_TO_WRITE_ERX).
 */
class SelectPatientFragment : Fragment() {
    private lateinit var binding: FragmentSelectPatientBinding
    private lateinit var viewModel: SelectPatientViewModel
    private var conversationId: String = ""
    /**
     * -1 when no template id was given; only read when launching with MOVING_WITH_TEMPLATE_DATA.
     */
    private var templateId = -1
    private var shouldShowEditOption = false
    /**
     * These two defaults stand when the argument is missing or of another type.
     */
    private var erxMovingState = ErxMovingState.MOVING_WITH_NEW_ERX
    private var patientToErxMoveState = PatientToErxMoveState.GO_TO_WRITE_ERX
    /**
     * Null until the first FetchSuccess, so a dialog opened earlier gets no hints and an OK
     * caption.
     */
    private var response: PatientApiResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing id becomes an empty string, which then goes into every API path.
            conversationId = it.getString(CONVERSATION_ID) ?: ""
            templateId = it.getInt(TEMPLATE_ID, -1)
            shouldShowEditOption = it.getBoolean(SHOW_EDIT)
            erxMovingState = it.getSerializable(ERX_MOVING_STATE) as? ErxMovingState ?: erxMovingState
            patientToErxMoveState = it.getSerializable(MOVE_STATE) as? PatientToErxMoveState ?: patientToErxMoveState
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectPatientBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model and its patient list outlive a rebuild of the
        // view.
        viewModel = ViewModelProvider(this).get(SelectPatientViewModel::class.java)
        binding.rvPatients.layoutManager = LinearLayoutManager(context)
        binding.rvPatients.adapter = PatientAdapter()
        binding.btnNewPatient.setOnClickListener { showPatientDialog(null) }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and each new
        // view fetches the patients again.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
        viewModel.fetchPatients(conversationId)
    }

    /**
     * Only Idle hides the progress bar; Error just shows the message, and states not listed here
     * are ignored.
     */
    private fun render(state: UiState) {
        when (state) {
            is UiState.Loading -> binding.progressBar.visibility = View.VISIBLE
            is UiState.Idle -> binding.progressBar.visibility = View.GONE
            is UiState.Error -> ErrorMessageHandler.showError(state.error, requireContext())
            is UiState.FetchSuccess -> showPatients(state.data)
            is UiState.CreateSuccess -> onPatientSaved(state.heading)
            is UiState.UpdateSuccess -> onPatientSaved(state.heading)
            is UiState.SelectSuccess -> onPatientSelected(state.patient)
            else -> Unit
        }
    }

    private fun showPatients(data: PatientApiResponse?) {
        response = data
        val newCta = data?.newPatientsDetailsCta?.text
        // A missing or empty caption from the server hides the add-patient button.
        binding.btnNewPatient.visibility = if (newCta.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btnNewPatient.text = newCta
        // The adapter reads viewModel.patientList directly, so a full refresh is all it needs.
        binding.rvPatients.adapter?.notifyDataSetChanged()
    }

    /**
     * Create and update both end here: a non-empty server message is shown as a toast, then the
     * list is fetched again to show the change.
     */
    private fun onPatientSaved(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        viewModel.fetchPatients(conversationId)
    }

    private fun onPatientSelected(patient: Patient) {
        // Nothing happens unless the host is a SelectPatientActivity.
        val host = activity as? SelectPatientActivity ?: return
        // When a writer is waiting, the patient goes back to it under the PATIENT key and nothing
        // new opens.
        if (patientToErxMoveState == PatientToErxMoveState.GO_BACK_TO_WRITE_ERX) {
            host.finishWithResult(Intent().putExtra(PATIENT, patient))
            return
        }
        // Each state opens RxActivity with its own result code, the conversation id and true.
        when (erxMovingState) {
            ErxMovingState.MOVING_WITH_TEMPLATE_DATA -> RxActivity.launchFromTemplate(
                host, templateId, ActivityResultCodes.WRITE_ERX_FROM_TEMPLATE, conversationId, true
            )
            ErxMovingState.MOVING_WITH_PRESCRIPTION -> RxActivity.launchPrescription(
                host, ActivityResultCodes.WRITE_ERX_FROM_PRESCRIPTION, conversationId, true
            )
            ErxMovingState.MOVING_WITH_NEW_ERX -> RxActivity.launchConversation(
                host, ActivityResultCodes.WRITE_NEW_ERX, conversationId, true
            )
        }
    }

    /** The new/edit patient form, labelled by the server's dialog_data; patient null means new. */
    private fun showPatientDialog(patient: Patient?) {
        val labels = response?.dialogData
        val form = layoutInflater.inflate(R.layout.dialog_patient, null)
        val name = form.findViewById<EditText>(R.id.et_patient_name)
        val age = form.findViewById<EditText>(R.id.et_patient_age)
        val genders = form.findViewById<RadioGroup>(R.id.rg_gender)
        name.hint = labels?.labelName
        age.hint = labels?.labelAge
        name.setText(patient?.name)
        age.setText(patient?.age?.toString())
        // Adds one radio button per gender type, each with a generated id so the group's single
        // choice and checkedRadioButtonId work. A type matching the patient's gender, ignoring
        // case (Male vs male), starts checked; a new patient starts with none checked.
        labels?.genderTypes.orEmpty().forEachIndexed { index, type ->
            genders.addView(RadioButton(requireContext()).apply {
                id = View.generateViewId()
                text = type.text
                tag = index
                isChecked = type.text.equals(patient?.gender, ignoreCase = true)
            })
        }
        // The positive listener is set after show instead of here, so a tap no longer closes the
        // dialog by itself and the name check can keep it open.
        val dialog = AlertDialog.Builder(requireContext())
            .setView(form)
            .setPositiveButton(labels?.ctaLabel ?: "OK", null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val typedName = name.text.toString().trim()
                if (typedName.isEmpty()) {
                    name.error = labels?.nameErrorMessage
                    return@setOnClickListener
                }
                // With nothing checked the id is -1, the lookup gives null, and gender is sent as
                // null.
                val checked = genders.findViewById<RadioButton>(genders.checkedRadioButtonId)
                val gender = checked?.text?.toString()
                // An age that is blank or not a whole number becomes null: "42 " gives 42 but "4a"
                // gives null. The id stays null for a new patient.
                val saved = Patient(patient?.id, typedName, gender, age.text.toString().trim().toIntOrNull())
                if (patient == null) viewModel.createPatient(conversationId, saved)
                else viewModel.updatePatient(conversationId, saved)
                // The outcome comes back later as a UiState, not from this call.
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Inner, so it reads the fragment's view model, response and edit flag at bind time.
     */
    private inner class PatientAdapter : RecyclerView.Adapter<PatientAdapter.ViewHolder>() {
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.tv_patient)
            val edit: Button = view.findViewById(R.id.btn_edit_patient)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_patient, parent, false))

        override fun getItemCount(): Int = viewModel.patientList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = viewModel.patientList[position].data
            // Rows are recycled, so the edit button and row tap are reset before each bind;
            // otherwise a heading could keep a patient's click.
            holder.edit.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            when (data) {
                is Heading -> {
                    holder.text.text = data.heading
                    holder.text.setTypeface(null, android.graphics.Typeface.BOLD)
                }
                is Patient -> {
                    // Skips missing parts: name "P", no gender and age 30 shows "P, 30".
                    holder.text.text = listOfNotNull(data.name, data.gender, data.age?.toString()).joinToString(", ")
                    holder.text.setTypeface(null, android.graphics.Typeface.NORMAL)
                    // A tap only asks the server; navigation waits for SelectSuccess.
                    holder.itemView.setOnClickListener { viewModel.selectPatient(conversationId, data) }
                    val editCta = response?.editPatientsDetailsCta?.text
                    // The edit button needs both the host's flag and a caption from the server.
                    if (shouldShowEditOption && !editCta.isNullOrEmpty()) {
                        holder.edit.visibility = View.VISIBLE
                        holder.edit.text = editCta
                        holder.edit.setOnClickListener { showPatientDialog(data) }
                    }
                }
                else -> holder.text.text = ""
            }
        }
    }

    companion object {
        private const val CONVERSATION_ID = "conversation_id"
        private const val TEMPLATE_ID = "template_id"
        private const val SHOW_EDIT = "should_show_edit_option"
        private const val ERX_MOVING_STATE = "erx_moving_state"
        private const val MOVE_STATE = "patient_to_erx_move_state"
        /**
         * Public because it is the extra key under which the chosen patient returns to the caller.
         */
        const val PATIENT = "patient"

        /**
         * A null conversationId is stored as null and read back in onCreate as an empty string.
         */
        fun newInstance(
            conversationId: String?,
            templateId: Int,
            shouldShowEditOption: Boolean,
            erxMovingState: ErxMovingState,
            patientToErxMoveState: PatientToErxMoveState
        ): SelectPatientFragment = SelectPatientFragment().apply {
            arguments = Bundle().apply {
                putString(CONVERSATION_ID, conversationId)
                putInt(TEMPLATE_ID, templateId)
                putBoolean(SHOW_EDIT, shouldShowEditOption)
                putSerializable(ERX_MOVING_STATE, erxMovingState)
                putSerializable(MOVE_STATE, patientToErxMoveState)
            }
        }
    }
}
