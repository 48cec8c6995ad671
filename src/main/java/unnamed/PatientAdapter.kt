/*
 * Lists patients in two row forms: a read-only row showing the name plus age and gender, and an
 * editable row with name and age fields and a gender spinner. getItemViewType picks the form from
 * each PatientViewModel's isInEditMode flag, and onBindViewHolder casts the holder on the same
 * flag, so the two must agree. The edit icon sets the flag and calls notifyItemChanged, and the
 * row is then rebound as the editable form. Save validates name, gender and age, writes the values
 * into the existing PatientDetails object, and passes that object with the row position to
 * PatientSaveListener.onSave.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.PatientViewModel
import com.daltetix.consultation.entities.Gender
import com.daltetix.consultation.entities.PatientDetails

class PatientAdapter(private val patients: List<PatientViewModel>?, private val callback: PatientAdapter.PatientSaveListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var editableViewType: Int = 0
    private val nonEditableViewType = 1
    /**
     * A valid age lies strictly between minAge and maxAge, so only 1 to 116 passes; 0 and 117 are
     * both rejected.
     */
    private var minAge = 0
    private val maxAge = 117
    /**
     * The second parameter is the view type returned by getItemViewType, not a position, and any
     * unknown type falls back to the read-only row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, index: Int): RecyclerView.ViewHolder {
        return when (index) {
            editableViewType -> createEditableHolder(parent)
            nonEditableViewType -> createReadOnlyHolder(parent)
            else -> createReadOnlyHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val patientViewModel = patients!![index]
        val details = patientViewModel.patientDetails
        if (patientViewModel.isInEditMode) {
            holder as EditableViewHolder;
            holder.itemView.findViewById<TextInputEditText>(R.id.name).setText(details.name)
            val age: Int? = details.age
            holder.itemView.findViewById<TextInputEditText>(R.id.age).setText(age.toString())
            updateNameError(holder, details.name ?: "")
            // Edit-mode rows are expected to carry an age. The age and name errors are always
            // refreshed on bind.
            updateAgeError(holder, age!!)
            if (details.gender != null) {
                // Spinner position 0 means no gender chosen (validateAgeInput rejects it), so each
                // Gender sits one slot later. For example, ordinal 0 selects position 1.
                val index: Int = details.gender!!.ordinal + 1
                holder.itemView.findViewById<Spinner>(R.id.genderOptions).setSelection(index)
            }
        } else {
            holder as ReadOnlyViewHolder;
            holder.itemView.findViewById<TextView>(R.id.name).text = details.name
            val context = holder.itemView.context!!
            val ageGenderFormat = context.getString(R.string.age_gender_format)
            bindAgeGender(details, holder, ageGenderFormat)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder and getItemViewType are never called
        // with it; this is what keeps their patients!! from failing.
        return patients?.size ?: 0
    }

    override fun getItemViewType(index: Int): Int {
        super.getItemViewType(index)
        return if (patients!![index].isInEditMode) editableViewType else nonEditableViewType
    }

    private fun createEditableHolder(parent: ViewGroup): EditableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.listitem_patient_editable, parent, false)
        val editableHolder = EditableViewHolder(itemView)
        val context = parent.context
        val resources = context.resources
        val options = resources.getStringArray(R.array.gender_options)
        val padding = resources.getDimensionPixelOffset(R.dimen.paddingBig)
        // The spinner adapter and the save listener are set once per inflated editable row. The
        // listener reads the position when clicked, so recycled holders save to their current row.
        val adapter: StyledSpinnerAdapter = StyledSpinnerAdapter(context, R.layout.spinner_layout_left_aligned,
                options, padding, 0)
        editableHolder.itemView.findViewById<Spinner>(R.id.genderOptions).setAdapter(adapter)
        editableHolder.itemView.findViewById<TextView>(R.id.save).setOnClickListener { saveEntry(editableHolder) }
        return editableHolder
    }

    /**
     * Nothing is saved unless all checks pass. On success the trimmed name, the Gender parsed from
     * the spinner text and the trimmed age are written into the list's own PatientDetails before
     * the callback runs.
     */
    private fun saveEntry(holder: EditableViewHolder) {
        val adapterPosition = holder.adapterPosition
        if (adapterPosition == -1) {
            return
        }
        val nameValid = this.validateNameInput(holder)
        // The || stops early, so an invalid name skips the age check. The next line runs that
        // check anyway, so both field errors (or the gender toast) appear in one attempt.
        if (!nameValid || !this.validateAgeInput(holder)) {
            if (!nameValid) this.validateAgeInput(holder)
            return
        }
        val previous = patients!![adapterPosition].patientDetails
        val name = holder.itemView.findViewById<TextInputEditText>(R.id.name)?.text.toString()
        previous.name = name.trim()
        val selectedItem = holder.itemView.findViewById<Spinner>(R.id.genderOptions)?.selectedItem.toString()
        val gender = Gender.Companion().fromValue(selectedItem)
        previous.gender = gender
        val age = holder.itemView.findViewById<TextInputEditText>(R.id.age)?.text.toString()
        previous.age = age.trim().toInt()
        this.callback.onSave(adapterPosition, previous)
    }

    /**
     * Gender is checked first. If no gender is chosen, a toast is shown and false is returned
     * without updating the age error.
     */
    private fun validateAgeInput(holder: EditableViewHolder): Boolean {
        val context = holder.itemView.context
        val genderOption = holder.itemView.findViewById<Spinner>(R.id.genderOptions)
        val selectedPosition = genderOption.selectedItemPosition
        if (selectedPosition == 0) {
            val message = context.getString(R.string.specify_gender)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            return false
        }
        val age = holder.itemView.findViewById<TextInputEditText>(R.id.age)?.text.toString()
        val trim = age.trim { it <= ' ' }
        val parsedAge = parseAge(trim)
        return when {
            // This emptiness test uses the raw text. A whitespace-only entry passes it, then
            // parseAge turns the trimmed empty string into 0, which fails the range check with
            // patient_age_error instead of the empty-age message.
            TextUtils.isEmpty(holder.itemView.findViewById<TextInputEditText>(R.id.age).text) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = context.getString(R.string.empty_patient_age_error)
                false
            }
            else -> if (parsedAge < maxAge) {
                if (parsedAge > minAge) {
                    holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
                    holder.itemView.findViewById<TextInputEditText>(R.id.age)?.error = null
                    true
                } else {
                    holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
                    val message = context.getString(R.string.patient_age_error)
                    holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = message
                    false
                }
            } else {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
                val message = context.getString(R.string.patient_age_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = message
                false
            }
        }
    }

    /**
     * Empty input maps to 0 and unparsable input maps to maxAge, so both land outside the valid
     * range. For example, "abc" or "99999999999", which overflows Int, both give 117 and are
     * rejected.
     */
    private fun parseAge(trim: String): Int = if (TextUtils.isEmpty(trim)) 0 else trim.toIntOrNull() ?: maxAge

    /**
     * The name is trimmed and rejected when blank (empty_name), when it equals Dummy, Customer, NA
     * or N/A ignoring case, or when it is all digits (patient_name_error). For example, "12345"
     * fails and "John2" passes, since the regex must match the whole string.
     */
    private fun validateNameInput(holder: EditableViewHolder): Boolean {
        val context = holder.itemView.context
        val name = holder.itemView.findViewById<TextInputEditText>(R.id.name).text.toString()
        val patientName = name.trim()
        when {
            TextUtils.isEmpty(holder.itemView.findViewById<TextInputEditText>(R.id.name)?.text.toString().trim { it <= ' ' }) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = context.getString(R.string.empty_name)
                return false
            }
            patientName.equals("Dummy", ignoreCase = true) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = context.getString(R.string.patient_name_error)
                return false
            }
            patientName.equals("Customer", ignoreCase = true) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = context.getString(R.string.patient_name_error)
                return false
            }
            patientName.equals("NA", ignoreCase = true) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = context.getString(R.string.patient_name_error)
                return false
            }
            patientName.equals("N/A", ignoreCase = true) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = context.getString(R.string.patient_name_error)
                return false
            }
            "[0-9]+".toRegex().matches(patientName) -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = context.getString(R.string.patient_name_error)
                return false
            }
            else -> {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = null
                holder.itemView.findViewById<TextInputEditText>(R.id.name).error = null
                return true
            }
        }
    }

    private fun createReadOnlyHolder(parent: ViewGroup): ReadOnlyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.listitem_patient_non_editable, parent, false)
        val nonEditableHolder = ReadOnlyViewHolder(itemView)
        // Entering edit mode only sets the flag and refreshes the row. The changed view type makes
        // RecyclerView bind an editable holder in place of this one.
        nonEditableHolder.itemView.findViewById<ImageView>(R.id.edit).setOnClickListener { enterEditMode(nonEditableHolder.adapterPosition) }
        return nonEditableHolder
    }

    private fun enterEditMode(position: Int) {
        if (position != -1) {
            patients!![position].isInEditMode = true
            notifyItemChanged(position)
        }
    }

    /**
     * The format string receives the age and the gender's value text; a null gender is shown as
     * "NA".
     */
    private fun bindAgeGender(details: PatientDetails, holder: ReadOnlyViewHolder, ageGenderFormat: String) {
        if (details.gender != null) {
            holder.itemView.findViewById<TextView>(R.id.ageGender).text = String.format(ageGenderFormat, details.age, details.gender?.value)
        } else {
            holder.itemView.findViewById<TextView>(R.id.ageGender).text = String.format(ageGenderFormat, details.age, "NA")
        }
    }

    inner class ReadOnlyViewHolder(itemView_: View) : RecyclerView.ViewHolder(itemView_) {
        val containerView: View?
            get() = this.itemView
    }

    /**
     * Applies the same 1 to 116 range as validateAgeInput to an already stored age at bind time.
     * For example, 30 clears the error, and 0 or 150 shows patient_age_error.
     */
    private fun updateAgeError(holder: EditableViewHolder, age: Int) {
        if (age < maxAge) {
            if (age > minAge) {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
                return
            } else {
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
                val message = holder.itemView.context.getString(R.string.patient_age_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = message
                return
            }
        }
        // Reached only when age is at least maxAge, since both inner branches return.
        holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = null
        val message = holder.itemView.context.getString(R.string.patient_age_error)
        holder.itemView.findViewById<TextInputLayout>(R.id.inputAge).error = message
    }

    /**
     * Mirrors the reserved-word and all-digit checks of validateNameInput but has no blank-name
     * case and does not trim, so on bind an empty name clears the error instead of showing
     * empty_name.
     */
    private fun updateNameError(holder: EditableViewHolder, input: String) {
        when {
            input.equals("Dummy", ignoreCase = true) -> {
                val message = holder.itemView.context.getString(R.string.patient_name_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = message
            }
            input.equals("Customer", ignoreCase = true) -> {
                val message = holder.itemView.context.getString(R.string.patient_name_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = message
            }
            input.equals("NA", ignoreCase = true) -> {
                val message = holder.itemView.context.getString(R.string.patient_name_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = message
            }
            input.equals("N/A", ignoreCase = true) -> {
                val message = holder.itemView.context.getString(R.string.patient_name_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = message
            }
            "[0-9]+".toRegex().matches(input) -> {
                val message = holder.itemView.context.getString(R.string.patient_name_error)
                holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = message
            }
            else -> holder.itemView.findViewById<TextInputLayout>(R.id.inputName).error = null
        }
    }

    inner class EditableViewHolder(itemView_: View) : RecyclerView.ViewHolder(itemView_) {
        val containerView: View?
            get() = this.itemView
    }

    /**
     * onSave receives the adapter position and the same PatientDetails instance held in the list,
     * already updated with the edited values.
     */
    interface PatientSaveListener {
        fun onSave(index: Int, patientDetails: PatientDetails)

    }
}
