/*
 * Drives a RecyclerView of prescribed medicines in which each row switches between a collapsed
 * summary and an expanded editor. The editor covers form, morning, afternoon and night counts,
 * SOS, repeat, food interaction, duration and instructions. onCreateViewHolder wires every view
 * listener once per holder, and each handler that reports a row reads holder.adapterPosition when
 * it fires, so a recycled holder reports edits for whichever row it currently shows.
 * onBindViewHolder copies one Medicine into the views. Apart from isExpanded and an in-place sort
 * of its frequencies, the adapter does not write the Medicine; it forwards each edit to
 * MedicineListener with the row position. The three counts live on the holder between 0 and
 * maxCount, and pressing done checks every medicine's duration before the row collapses into a
 * summary built from the same data.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.daltetix.consultation.R
import com.daltetix.consultation.rx.RxDuration
import com.daltetix.consultation.rx.medicine.FoodInteraction
import com.daltetix.consultation.rx.medicine.Medicine
import com.daltetix.consultation.rx.medicine.MedicineFrequency
import com.daltetix.consultation.rx.medicine.MedicineRepitation
import com.daltetix.consultation.rx.medicine.Time

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.medicine_list_item.view.*

import java.util.ArrayList
import java.util.Collections

/**
 * The four option lists are read by index. Spinner positions reported to the listener index
 * drugForms, medicineFrequency and medicineDuration in their given order, and radio choices pick
 * entries of foodInteraction, so the listener must resolve those indexes against these same lists.
 */
class MedicineAdapter2(val selectedMedicines:List<Medicine>,val listener: MedicineListener,val medicineFrequency:List<MedicineRepitation>,val drugForms:List<String>,val foodInteraction:List<FoodInteraction>,val medicineDuration:List<RxDuration>) : RecyclerView.Adapter<MedicineAdapter2.MedicineViewHolder>() {

    /**
     * Inclusive upper bound for each of the three per-time counts. The increment handlers disable
     * plus when a count reaches it, and the decrement handlers restore plus when a count leaves
     * it.
     */
    val maxCount=25

    /**
     * Runs once per holder, so spinners, radio labels, the instructions field and all listeners
     * are set here rather than on every bind. setupInteractionRadios reads foodInteraction[i] for
     * each radio child, so foodInteraction needs at least as many entries as interaction_radio has
     * children.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicineViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.medicine_list_item, parent, false)
        val medicineViewHolder = MedicineViewHolder(v)
        setupSpinners(medicineViewHolder)
        setupListeners(medicineViewHolder)
        setupInteractionRadios(medicineViewHolder)
        setupInstructionsField(medicineViewHolder)


        return medicineViewHolder
    }
    /**
     * Every step overwrites state that a recycled holder may still carry from another medicine.
     * Setting text, the switch and the radios here can run the listeners attached in
     * onCreateViewHolder, so binding can report values back to MedicineListener; bindForm also
     * calls onFormSelected directly.
     */
    override fun onBindViewHolder(holder: MedicineViewHolder, position: Int) {

        val medicine = selectedMedicines[position]

        holder.containerView.medicineName.text = medicine.name

        bindForm(holder, position, medicine)

        bindFrequencies(holder, medicine)

        bindSpecialInstructions(holder, medicine)

        bindFoodInteraction(holder, medicine)

        bindDuration(holder, medicine)

        bindRepeat(holder, medicine)

        // Picks summary or editor from medicine.isExpanded, which toggleExpanded and showSummary
        // keep in step with the views.
        bindExpandedState(holder, medicine)
    }

    override fun getItemCount(): Int {
        return selectedMedicines.size
    }

    /**
     * Receives the changes made in the list items.
     */
    interface MedicineListener {
        /**
         * Position arguments are the row's adapter position at the moment the event fired.
         */
        fun onRemoveMedicine(position: Int)
        /**
         * Called from bindForm on every bind of a row whose medicine already has a non-empty form,
         * not only after a user choice.
         */
        fun onFormSelected(form: String, position: Int)
        fun showProvideDuration(medicineName: String)
        fun scrollToMedicine(position: Int)
        fun onNightCountChanged(count: Int, position: Int)
        fun onAfternoonCountChanged(count: Int, position: Int)
        /**
         * Count callbacks carry the holder's new count, from 0 to maxCount, after a plus or minus
         * click, or 0 after an SOS reset.
         */
        fun onMorningCountChanged(count: Int, position: Int)
        fun onSosDisabled(position: Int)
        /**
         * resetFrequencies reports the three zero counts before this is called. onSosDisabled is
         * not followed by any count restore.
         */
        fun onSosEnabled(position: Int)
        fun dismissKeyboard()
        /**
         * Receives foodInteraction[1] for the after_food radio and foodInteraction[0] for
         * before_food.
         */
        fun onFoodInteractionSelected(interaction: FoodInteraction, position: Int)
        /**
         * selectedItemPosition indexes drugForms, the list behind form_spinner.
         */
        fun onFormPositionSelected(selectedItemPosition: Int, adapterPosition: Int)
        fun onInstructionsChanged(toString: String, adapterPosition: Int)
        fun onDurationTextChanged(toString: String, adapterPosition: Int)
        /**
         * selectedItemPosition indexes medicineDuration, whose displayValue entries fill
         * duration_spinner in the same order.
         */
        fun onDurationSelected(selectedItemPosition: Int, adapterPosition: Int)
        /**
         * selectedItemPosition indexes medicineFrequency, whose frequency strings fill
         * repeat_spinner in the same order.
         */
        fun onRepeatSelected(selectedItemPosition: Int, adapterPosition: Int)
    }

    /**
     * Holds the views for each item in the list.
     */
    inner class MedicineViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {

        /**
         * Exposes the inflated row, on which the kotlinx.android.synthetic view accessors used
         * throughout this adapter are called.
         */
        override val containerView: View
            get() = itemView

        /**
         * Counts shown for each time of day. clearCounts resets them on every bind, and the plus
         * and minus handlers keep them between 0 and maxCount.
         */
        var morningCount = 0

        var afternoonCount = 0

        var nightCount = 0

    }

    /**
     * Fills the summary's instructions line with the trimmed text, and hides it with GONE when the
     * medicine has none, so the line takes no space.
     */
    private fun bindInstructions(holder: MedicineViewHolder, medicine: Medicine) {
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.instructions)) {
            holder.containerView.instructions.text = medicine.instructions!!.trim()

            holder.containerView.instructions.visibility = View.VISIBLE
        } else {
            holder.containerView.instructions.visibility = View.GONE
        }
    }

    /**
     * Adds the for_days text only for a non-zero duration. A value of 5 formats for_days with 5
     * and displayingUnit, while 0 adds nothing.
     */
    private fun appendDuration(medicine: Medicine, context: Context, subDetails: MutableList<String>) {
        if (medicine.duration.value != 0) {

            val duration = String.format(context.getString(R.string.for_days), medicine.duration.value, medicine.duration.displayingUnit)

            subDetails.add(duration)

        }
    }

    /**
     * duration_value always shows the number, so a zero duration shows 0. The spinner takes the
     * first medicineDuration entry whose displayValue, or else key, equals the unit ignoring case.
     * key is only dereferenced when displayValue did not match.
     */
    private fun bindDuration(holder: MedicineViewHolder, medicine: Medicine) {
        val duration = medicine.duration

        holder.containerView.duration_value.setText(duration.value.toString())

        for (i in 0 until medicineDuration.size) {
            val rxDuration = medicineDuration[i]

            if (rxDuration.displayValue.equals(duration.unit, ignoreCase = true) || rxDuration.key!!.equals(duration.unit, ignoreCase = true)) {
                holder.containerView.duration_spinner.setSelection(i)
                break
            }
        }
    }

    /**
     * A medicine that already has a form shows it as fixed text, hides the spinner and reports the
     * form through onFormSelected on each bind. Without a form, the spinner is shown so one can be
     * chosen.
     */
    private fun bindForm(holder: MedicineViewHolder, position: Int, medicine: Medicine) {
        val form = medicine.form

        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(form)) {

            holder.containerView.form_text.text = form
            holder.containerView.form_text.visibility = View.VISIBLE

            holder.containerView.form_spinner.visibility = View.GONE
            listener.onFormSelected(form!!, position)

        } else {
            holder.containerView.form_spinner.visibility = View.VISIBLE
            holder.containerView.form_text.visibility = View.GONE
        }
    }

    /**
     * A null list and an empty list both go to bindNoFrequencies, so bindAllFrequencies can
     * iterate and call last() without its own check.
     */
    private fun bindFrequencies(holder: MedicineViewHolder, medicine: Medicine) {
        val frequencies = medicine.frequencies

        if (null == frequencies || frequencies.isEmpty()) {
            bindNoFrequencies(holder)
        } else {
            bindAllFrequencies(holder, medicine)
        }
    }

    /**
     * Builds one summary label per frequency. Collections.sort orders the medicine's own list in
     * place by MedicineFrequency's natural order, so later binds also see it sorted. An SOS entry
     * becomes the take_when_in_pain text; any other entry becomes the intake time's value, a
     * hyphen and the quantity, so a quantity of 2 gives the value followed by -2.
     */
    private fun collectFrequencyLabels(holder: MedicineViewHolder, frequencies: MutableList<MedicineFrequency>?, frequencyDetails: MutableList<String>) {
        if (null != frequencies && !frequencies.isEmpty()) {

            Collections.sort(frequencies)

            for (frequency in frequencies) {
                val label: String
                if (frequency.intakeTime === Time.SOS) {
                    label = holder.itemView.context.getString(R.string.take_when_in_pain)
                    frequencyDetails.add(label)
                } else {
                    // The 4 only sets the builder's starting capacity, and longer labels still
                    // fit. intakeTime must be non-null for non-SOS entries.
                    val time = StringBuilder(4).append(frequency.intakeTime!!.value).append("-").append(frequency.quantity).toString()
                    frequencyDetails.add(time)
                }
            }
        }
    }

    /**
     * medicine_details is always made visible, even when no labels were collected.
     */
    private fun bindDetails(holder: MedicineViewHolder, frequencyDetails: MutableList<String>) {
        holder.containerView.medicine_details.text = CharSequenceUtils.INSTANCE.join(", ", frequencyDetails)
        holder.containerView.medicine_details.visibility = View.VISIBLE
    }

    /**
     * Fills the editor's instructions field, and null clears text left by a recycled row. setText
     * also runs the watcher from setupInstructionsWatcher, so the listener hears the bound value
     * back.
     */
    private fun bindSpecialInstructions(holder: MedicineViewHolder, medicine: Medicine) {
        if (!TextUtils.isEmpty(medicine.instructions)) {
            holder.containerView.specialInstructions.setText(medicine.instructions)
        } else {
            holder.containerView.specialInstructions.setText(null)
        }
    }

    /**
     * Repeat text is added only while the row's SOS switch is off, preferring repeatDisplayValue
     * and falling back to repeat. The switch state is read from the view, not from the medicine.
     */
    private fun addRepeatLabel(medicine: Medicine, subDetails: MutableList<String>, sosSwitch: SwitchCompat) {
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.repeatDisplayValue) && !sosSwitch.isChecked) {
            subDetails.add(medicine.repeatDisplayValue!!)
        } else if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.repeat) && !sosSwitch.isChecked) {
            subDetails.add(medicine.repeat!!)
        }
    }

    /**
     * Starts at entry 0 so that a repeat matching no medicineFrequency entry does not keep a
     * recycled row's selection. Otherwise the first entry whose key or frequency equals repeat,
     * ignoring case, is selected.
     */
    private fun bindRepeat(holder: MedicineViewHolder, medicine: Medicine) {
        holder.containerView.repeat_spinner.setSelection(0)
        for (i in 0 until medicineFrequency.size) {
            val medicineRepitation = medicineFrequency[i]

            if (medicineRepitation.key!!.equals(medicine.repeat, ignoreCase = true) || medicineRepitation.frequency!!.equals(medicine.repeat, ignoreCase = true)) {
                holder.containerView.repeat_spinner.setSelection(i)
                break
            }
        }
    }

    /**
     * Switches the row to its collapsed summary and rebuilds the summary text. It re-attaches the
     * container click listener, which toggleExpanded removes when expanding. isExpanded is cleared
     * before scrollToMedicine, so a later rebind in bindExpandedState also shows the summary.
     */
    private fun showSummary(holder: MedicineViewHolder) {
        holder.containerView.medicine_summary_container.visibility = View.VISIBLE
        holder.containerView.add_medicine_details_container.visibility = View.GONE

        // onEditDone, the only caller, has already checked adapterPosition, so this index is
        // valid.
        val medicine = selectedMedicines[holder.adapterPosition]

        // Capacity hint only. The list holds the frequency labels followed by at most one repeat
        // label.
        val frequencyDetails = ArrayList<String>(6)

        collectFrequencyLabels(holder, medicine.frequencies, frequencyDetails)

        // Read after the frequency labels are collected, so an SOS row gets the pain label but no
        // repeat text.
        val sosSwitch = holder.containerView.sos_medicine
        addRepeatLabel(medicine, frequencyDetails, sosSwitch)

        bindDetails(holder, frequencyDetails)

        val subDetailsView = holder.containerView.medicine_sub_details
        val context = holder.itemView.context
        bindSubDetails(medicine, subDetailsView, context)

        bindInstructions(holder, medicine)

        holder.containerView.medicine_container?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The row's current medicine is looked up when the click happens, not when the
                // listener is set.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    toggleExpanded(holder, selectedMedicines[position].isExpanded)
                }
            }
        })


        holder.containerView.container_arrow?.visibility = View.VISIBLE


        medicine.isExpanded = false
        listener.dismissKeyboard()
        // Runs after the row is collapsed and the keyboard dismissal is requested, so the scroll
        // targets the row in its summary form.
        listener.scrollToMedicine(holder.adapterPosition)
    }

    /**
     * Food interaction comes first, then duration. When neither is present, the line is hidden
     * instead of left blank.
     */
    private fun bindSubDetails(medicine: Medicine, subDetailsView: TextView, context: Context) {
        val subDetails = ArrayList<String>(6)

        collectFoodInteraction(medicine, subDetails)

        appendDuration(medicine, context, subDetails)

        if (!subDetails.isEmpty()) {
            subDetailsView.text = CharSequenceUtils.INSTANCE.join(", ", subDetails)
            subDetailsView.visibility = View.VISIBLE
        } else {
            subDetailsView.visibility = View.GONE
        }
    }

    /**
     * Formats the morning pattern with the holder's current count and reports that count. Callers
     * change morningCount before calling this.
     */
    private fun updateMorningCount(holder: MedicineViewHolder, position: Int) {
        val morningString = String.format(holder.itemView.context.getString(R.string.morning), holder.morningCount)

        holder.containerView.morning_count.text = morningString

        listener.onMorningCountChanged(holder.morningCount, position)
    }

    /**
     * Called for every frequency during bind but acts only on a MORNING entry. It shows the
     * quantity, stores it on the holder and restores the minus icon, with no listener callback,
     * unlike updateMorningCount.
     */
    private fun bindMorningFrequency(holder: MedicineViewHolder, frequency: MedicineFrequency) {
        val context = holder.itemView.context
        if (frequency.intakeTime === Time.MORNING) {
            holder.containerView.morning_count.text = String.format(context.getString(R.string.morning), frequency.quantity)
            holder.morningCount = frequency.quantity
            holder.containerView.morning_minus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus))
        }
    }

    /**
     * Night counterpart of updateMorningCount, and likewise expects nightCount to be changed
     * first.
     */
    private fun updateNightCount(holder: MedicineViewHolder, position: Int) {
        val nightString = String.format(holder.itemView.context.getString(R.string.night), holder.nightCount)
        holder.containerView.night_count.text = nightString

        listener.onNightCountChanged(holder.nightCount, position)
    }

    /**
     * Night counterpart of bindMorningFrequency. It sets the holder count from the medicine
     * without calling the listener.
     */
    private fun bindNightFrequency(holder: MedicineViewHolder, frequency: MedicineFrequency) {
        val context = holder.itemView.context
        if (frequency.intakeTime === Time.NIGHT) {
            holder.containerView.night_count.text = String.format(context.getString(R.string.night), frequency.quantity)
            holder.nightCount = frequency.quantity
            holder.containerView.night_minus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus))
        }
    }

    /**
     * With no SOS entry, bindAllFrequencies passes the list's last entry, which is not SOS, so the
     * switch ends up unchecked.
     */
    private fun bindSosFrequency(holder: MedicineViewHolder, frequency: MedicineFrequency) {
        val isSos = frequency.intakeTime === Time.SOS

        // This runs once per bind, with the SOS entry when the list has one, so that entry decides
        // the switch state. Changing isChecked fires onSosToggled, and turning it on zeroes all three counts.
        holder.containerView.sos_medicine.isChecked = isSos
    }

    /**
     * duration_spinner positions index medicineDuration, because setupSpinners fills the spinner
     * in that order.
     */
    private fun setupDurationListeners(holder: MedicineViewHolder) {
        holder.containerView.duration_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Can also fire after bindDuration calls setSelection, not only after a user
                // choice.
                listener.onDurationSelected(position, holder.adapterPosition)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        // Returning false leaves the touch to the spinner, so it still opens. This only calls
        // dismissKeyboard.
        holder.containerView.duration_spinner.setOnTouchListener { v, event ->
            listener.dismissKeyboard()
            false
        }
    }

    /**
     * Reports the whole text after every change, including the text set by bindDuration. The
     * string is passed unparsed, so an emptied field arrives as an empty string.
     */
    private fun setupDurationTextWatcher(holder: MedicineViewHolder) {
        holder.containerView.duration_value.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i3: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                listener.onDurationTextChanged(editable.toString(), holder.adapterPosition)
            }
        })
    }

    /**
     * form_spinner positions index drugForms. The touch listener returns false, like the other
     * spinners, so the dropdown still opens after dismissKeyboard.
     */
    private fun setupFormListeners(holder: MedicineViewHolder) {
        holder.containerView.form_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {

                listener.onFormPositionSelected(position, holder.adapterPosition)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        holder.containerView.form_spinner.setOnTouchListener { v, event ->
            listener.dismissKeyboard()
            false
        }
    }

    /**
     * Reports the full text after each change, including the setText in bindSpecialInstructions.
     */
    private fun setupInstructionsWatcher(holder: MedicineViewHolder) {
        holder.containerView.specialInstructions.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i3: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                listener.onInstructionsChanged(editable.toString(), holder.adapterPosition)
            }
        })
    }

    /**
     * Adds every click, check and text listener once per holder. No handler captures a position or
     * Medicine at setup; each one resolves the row when it fires.
     */
    private fun setupListeners(holder: MedicineViewHolder) {
        holder.containerView.morning_plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                incrementMorning(holder)
            }
        })

        holder.containerView.morning_minus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                decrementMorning(holder)
            }
        })

        holder.containerView.afternoon_plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                incrementAfternoon(holder)
            }
        })

        holder.containerView.afternoon_minus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                decrementAfternoon(holder)
            }
        })

        holder.containerView.night_plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                incrementNight(holder)
            }
        })

        holder.containerView.night_minus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                decrementNight(holder)
            }
        })

        // Fires on user toggles and whenever bind code changes isChecked; setting the same state
        // again does not fire it.
        holder.containerView.sos_medicine.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                onSosToggled(b, holder)
            }
        })

        // Collapses the row only when every medicine has a duration; see onEditDone.
        holder.containerView.edit_done.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onEditDone(holder)
            }
        })

        holder.containerView.edit_remove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onRemove(holder)
            }
        })

        // remove and edit_remove both lead to onRemove.
        holder.containerView.remove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onRemove(holder)
            }
        })


        setupInstructionsWatcher(holder)

        setupDurationTextWatcher(holder)

        setupFormListeners(holder)

        setupRepeatListeners(holder)

        setupDurationListeners(holder)

        // Also fires with -1 when bindFoodInteraction clears the group. onInteractionSelected
        // ignores any id other than the two radios.
        holder.containerView.interaction_radio.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, checkId: Int) {
                onInteractionSelected(checkId, holder.adapterPosition)
            }
        })

        // isDoneKey dismisses the keyboard and returns true to consume Enter or the Done action.
        // Other actions return false and keep their default handling.
        holder.containerView.duration_value.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                return isDoneKey(actionId, event)
            }
        })
    }

    /**
     * repeat_spinner positions index medicineFrequency, in the order setupSpinners used.
     */
    private fun setupRepeatListeners(holder: MedicineViewHolder) {
        holder.containerView.repeat_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                listener.onRepeatSelected(position, holder.adapterPosition)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        holder.containerView.repeat_spinner.setOnTouchListener { v, event ->
            listener.dismissKeyboard()
            false
        }
    }

    /**
     * Checks every selected medicine, not just the row being edited. The first one with a zero
     * duration is passed to showProvideDuration, by name, which must be non-null, and validation stops
     * there.
     */
    private fun validateDurations(): Boolean {
        for (medicine in selectedMedicines) {
            if (medicine.duration.value == 0) {
                listener.showProvideDuration(medicine.name!!)
                return false
            }
        }
        return true
    }
    /**
     * Runs on every bind, so a recycled holder matches this medicine's isExpanded. Collapsed rows
     * get a click listener that reads isExpanded at click time and passes it to toggleExpanded.
     */
    private fun bindExpandedState(holder: MedicineViewHolder, medicine: Medicine) {
        if (medicine.isExpanded) {
            holder.containerView.medicine_summary_container.visibility = View.GONE
            holder.containerView.add_medicine_details_container.visibility = View.VISIBLE
        } else {
            holder.containerView.medicine_summary_container.visibility = View.VISIBLE
            holder.containerView.add_medicine_details_container.visibility = View.GONE
            holder.containerView.medicine_container?.setOnClickListener { _ ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    toggleExpanded(holder, selectedMedicines[position].isExpanded)
                }
            }
            holder.containerView.container_arrow?.visibility = View.VISIBLE
        }
    }

    /**
     * Adds a morning intake of the medicine.
     *
     * @param position Position of medicine.
     */
    private fun addMorningCount(holder: MedicineViewHolder, position: Int) {
        holder.morningCount++
        updateMorningCount(holder, position)
    }

    /**
     * Labels radio child i with foodInteraction[i].interaction. onInteractionSelected maps
     * after_food to index 1 and before_food to index 0, so the layout must make before_food child
     * 0 and after_food child 1 for labels and reported values to agree.
     */
    private fun setupInteractionRadios(holder: MedicineViewHolder) {
        for (i in 0 until holder.containerView.interaction_radio.childCount) {
            // The cast fails if any child of interaction_radio is not a RadioButton.
            val radioButton = holder.containerView.interaction_radio.getChildAt(i) as RadioButton
            radioButton.text = foodInteraction[i].interaction
        }
    }

    /**
     * Keeps a Done key while the text still wraps. Horizontal scrolling is off and maxLines is
     * unbounded, while setRawInputType sets plain text without the multi-line flag, so the
     * keyboard offers Done instead of a newline.
     */
    private fun setupInstructionsField(holder: MedicineViewHolder) {
        holder.containerView.specialInstructions.setHorizontallyScrolling(false)

        holder.containerView.specialInstructions.imeOptions = EditorInfo.IME_ACTION_DONE
        holder.containerView.specialInstructions.setRawInputType(InputType.TYPE_CLASS_TEXT)
        holder.containerView.specialInstructions.setMaxLines(Integer.MAX_VALUE)
    }

    /**
     * Builds three ArrayAdapters per holder, each in the order of its source list. That order is
     * what makes later spinner positions valid indexes into drugForms, medicineFrequency and
     * medicineDuration. Each frequency and displayValue must be non-null.
     */
    private fun setupSpinners(holder: MedicineViewHolder) {
        /*        Forms spinner*/
        val formsAdapter = ArrayAdapter(holder.itemView.context, R.layout.spinner_layout, drugForms)
        holder.containerView.form_spinner.adapter = formsAdapter

        /*        Repeats spinner*/
        val repits = ArrayList<String>(medicineFrequency.size)
        for (repitation in medicineFrequency) {
            repits.add(repitation.frequency!!)
        }
        val repeats = ArrayAdapter(holder.itemView.context, R.layout.spinner_layout, repits)
        holder.containerView.repeat_spinner.adapter = repeats


        val medicineDurations = ArrayList<String>(medicineDuration.size)
        for (duration in medicineDuration) {
            medicineDurations.add(duration.displayValue!!)
        }
        val durationsAdapter = ArrayAdapter(holder.itemView.context, R.layout.spinner_layout, medicineDurations)
        holder.containerView.duration_spinner.adapter = durationsAdapter

    }

    /**
     * Going down from maxCount restores the plus icon, and going from 1 to 0 disables the minus
     * icon. At 0 nothing changes, but dismissKeyboard is still called. Example: 25 → 24 re-enables
     * plus.
     */
    private fun decrementAfternoon(holder: MedicineViewHolder) {
        holder.adapterPosition.let {
            if (it != RecyclerView.NO_POSITION) {
                // maxCount is tested before the greater-than-1 branch, so 25 → 24 also restores
                // the plus icon instead of only decrementing.
                if (holder.afternoonCount == maxCount) {
                    holder.afternoonCount--

                    updateAfternoonCount(holder, it)

                    holder.containerView.afternoon_plus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.add))

                } else if (holder.afternoonCount > 1) {
                    holder.afternoonCount--

                    updateAfternoonCount(holder, it)

                } else if (holder.afternoonCount == 1) {
                    holder.afternoonCount--

                    updateAfternoonCount(holder, it)

                    holder.containerView.afternoon_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus_disabled))
                }

                listener.dismissKeyboard()
            }
        }

    }

    /**
     * Same steps as decrementAfternoon, on the morning count, views and callback. 25 → 24 restores
     * plus, 3 → 2 only updates, 1 → 0 disables minus, and 0 stays unchanged.
     */
    private fun decrementMorning(holder: MedicineViewHolder) {

        holder.adapterPosition.let {
            if (it != RecyclerView.NO_POSITION) {
                if (holder.morningCount == maxCount) {
                    holder.morningCount--
                    updateMorningCount(holder, it)
                    holder.containerView.morning_plus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.add))
                } else if (holder.morningCount > 1) {
                    holder.morningCount--

                    updateMorningCount(holder, it)

                } else if (holder.morningCount == 1) {
                    holder.morningCount--
                    updateMorningCount(holder, it)
                    holder.containerView.morning_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus_disabled))
                }

                listener.dismissKeyboard()
            }
        }


    }

    /**
     * Night version of decrementAfternoon. A holder without a valid adapter position ignores the
     * click entirely, including dismissKeyboard.
     */
    private fun decrementNight(holder: MedicineViewHolder) {

        holder.adapterPosition.let {
            if (it != RecyclerView.NO_POSITION) {
                if (holder.nightCount == maxCount) {
                    holder.nightCount--

                    updateNightCount(holder, it)

                    holder.containerView.night_plus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.add))

                } else if (holder.nightCount > 1) {
                    holder.nightCount--

                    updateNightCount(holder, it)

                } else if (holder.nightCount == 1) {
                    holder.nightCount--

                    updateNightCount(holder, it)
                    holder.containerView.night_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus_disabled))
                }

                listener.dismissKeyboard()
            }
        }


    }

    /**
     * && binds tighter than ||, so this is true for an Enter key event, or for IME_ACTION_DONE
     * with any event. A null event with another action returns false.
     */
    private fun isDoneKey(actionId: Int, event: KeyEvent?): Boolean {
        if (null != event && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            listener.dismissKeyboard()
            return true
        } else {
            return false
        }
    }

    /**
     * Going from 0 to 1 enables the minus icon, and going from maxCount - 1 to maxCount disables
     * plus. At maxCount nothing changes, but dismissKeyboard is still called.
     */
    private fun incrementAfternoon(holder: MedicineViewHolder) {

        holder.adapterPosition.let {
            if (it != RecyclerView.NO_POSITION) {
                // 0 is tested first and maxCount - 1 second: 0 → 1 enables minus, 24 → 25 disables
                // plus, and 7 → 8 only updates. At 25 no branch runs.
                if (holder.afternoonCount == 0) {
                    holder.afternoonCount++

                    updateAfternoonCount(holder, it)

                    holder.containerView.afternoon_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus))

                } else if (holder.afternoonCount == maxCount - 1) {
                    holder.afternoonCount++
                    updateAfternoonCount(holder, it)
                    holder.containerView.afternoon_plus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.plus_disabled))

                } else if (holder.afternoonCount < maxCount) {
                    holder.afternoonCount++

                    updateAfternoonCount(holder, it)
                }

                listener.dismissKeyboard()
            }
        }


    }

    /**
     * Morning version of incrementAfternoon. It goes through addMorningCount, which bumps the
     * count and then calls updateMorningCount.
     */
    private fun incrementMorning(holder: MedicineViewHolder) {

        holder.adapterPosition.let {
            if (it != RecyclerView.NO_POSITION) {
                if (holder.morningCount == 0) {
                    addMorningCount(holder, it)
                    holder.containerView.morning_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus))
                } else if (holder.morningCount == maxCount - 1) {
                    addMorningCount(holder, it)
                    holder.containerView.morning_plus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.plus_disabled))

                } else if (holder.morningCount < maxCount) {
                    addMorningCount(holder, it)
                }

                listener.dismissKeyboard()
            }
        }
    }

    /**
     * Night version of incrementAfternoon with the same bounds: 0 → 1 enables minus, 24 → 25
     * disables plus, and 25 stays.
     */
    private fun incrementNight(holder: MedicineViewHolder) {

        holder.adapterPosition.let {
            if (it != RecyclerView.NO_POSITION) {
                if (holder.nightCount == 0) {
                    holder.nightCount++
                    updateNightCount(holder, it)
                    holder.containerView.night_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus))

                } else if (holder.nightCount == maxCount - 1) {
                    holder.nightCount++

                    updateNightCount(holder, it)
                    holder.containerView.night_plus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.plus_disabled))

                } else if (holder.nightCount < maxCount) {
                    holder.nightCount++

                    updateNightCount(holder, it)
                }

                listener.dismissKeyboard()
            }
        }

    }

    /**
     * isExpanded is the medicine's flag as read when the row was clicked. Expanding removes the
     * container click listener, hides the arrow, swaps the summary for the editor and sets
     * isExpanded on the medicine. showSummary or bindExpandedState attach the click listener again
     * later.
     */
    private fun toggleExpanded(holder: MedicineViewHolder, isExpanded: Boolean) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            listener.dismissKeyboard()

            if (!isExpanded) {
                holder.containerView.medicine_container.setOnClickListener(null)
                holder.containerView.container_arrow.visibility = View.GONE
                holder.containerView.medicine_summary_container.visibility = View.GONE
                holder.containerView.add_medicine_details_container.visibility = View.VISIBLE

                selectedMedicines[holder.adapterPosition].isExpanded = true
            } else {

                holder.containerView.medicine_summary_container.visibility = View.VISIBLE
                holder.containerView.medicine_container.visibility = View.VISIBLE
                holder.containerView.container_arrow.visibility = View.VISIBLE
                selectedMedicines[holder.adapterPosition].isExpanded = false
            }
        }
    }

    /**
     * The summary is shown only when every medicine has a non-zero duration. Otherwise
     * validateDurations has already asked the listener to show the missing duration.
     */
    private fun onEditDone(holder: MedicineViewHolder) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            // Checks all medicines, so a zero duration on another row keeps this row expanded.
            val isValid = validateDurations()

            if (isValid) {
                showSummary(holder)
            }
        }
    }

    /**
     * Reports the position, then dismisses the keyboard. The adapter neither changes
     * selectedMedicines nor calls a notify method here.
     */
    private fun onRemove(holder: MedicineViewHolder) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            listener.onRemoveMedicine(holder.adapterPosition)
            listener.dismissKeyboard()
        }
    }

    /**
     * Turning SOS on first zeroes and reports the three counts through resetFrequencies, then
     * calls onSosEnabled and hides frequency_container, the repeat label and repeat_spinner.
     * Turning it off calls onSosDisabled and shows them again without restoring earlier counts.
     */
    private fun onSosToggled(checked: Boolean, holder: MedicineViewHolder) {
        val position = holder.adapterPosition

        if ((RecyclerView.NO_POSITION != position)) {
            if (checked) {
                resetFrequencies(holder)
                listener.onSosEnabled(position)
                holder.containerView.frequency_container.visibility = View.GONE

                holder.containerView.repeat?.visibility = View.GONE
                holder.containerView.repeat_spinner?.visibility = View.GONE
            } else {
                listener.onSosDisabled(position)
                holder.containerView.frequency_container.visibility = View.VISIBLE

                holder.containerView.repeat?.visibility = View.VISIBLE
                holder.containerView.repeat_spinner?.visibility = View.VISIBLE
            }

            listener.dismissKeyboard()
        }
    }

    /**
     * Unlike clearCounts, this goes through the update methods, so each zero count is also
     * reported to the listener. The caller has already checked adapterPosition.
     */
    private fun resetFrequencies(holder: MedicineViewHolder) {
        holder.afternoonCount = 0
        holder.nightCount = 0
        holder.morningCount = 0
        updateNightCount(holder, holder.adapterPosition)
        updateMorningCount(holder, holder.adapterPosition)
        updateAfternoonCount(holder, holder.adapterPosition)
        holder.containerView.night_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus_disabled))
        holder.containerView.afternoon_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus_disabled))
        holder.containerView.morning_minus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.minus_disabled))
    }

    /**
     * Updates title for afternoon count and notifies the listener.
     *
     * @param position Position of medicine.
     */
    private fun updateAfternoonCount(holder: MedicineViewHolder, position: Int) {
        val afternoonString = String.format(holder.itemView.context.getString(R.string.afternoon), holder.afternoonCount)
        holder.containerView.afternoon_count.text = afternoonString

        listener.onAfternoonCountChanged(holder.afternoonCount, position)
    }

    /**
     * Afternoon counterpart of bindMorningFrequency. It sets the holder count from the medicine
     * without calling the listener.
     */
    private fun bindAfternoonFrequency(holder: MedicineViewHolder, frequency: MedicineFrequency) {
        val context = holder.itemView.context
        if (frequency.intakeTime === Time.AFTERNOON) {
            holder.containerView.afternoon_count.text = String.format(context.getString(R.string.afternoon), frequency.quantity)
            holder.afternoonCount = frequency.quantity
            holder.containerView.afternoon_minus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus))
        }
    }

    /**
     * Unchecking the switch runs onSosToggled(false) only when the recycled holder had it checked,
     * and that then calls onSosDisabled for this row.
     */
    private fun bindNoFrequencies(holder: MedicineViewHolder) {
        clearCounts(holder)
        holder.containerView.sos_medicine.isChecked = false
    }

    /**
     * Shows 0 for the three counts and disables their minus buttons.
     */
    private fun clearCounts(holder: MedicineViewHolder) {
        // Used during bind, so it writes the holder and views directly and reports nothing to the
        // listener, unlike resetFrequencies.
        val context = holder.itemView.context
        holder.containerView.morning_count.text = context.getString(R.string.morning_0)
        holder.containerView.afternoon_count.text = context.getString(R.string.afternoon_0)
        holder.containerView.night_count.text = context.getString(R.string.night_0)

        holder.morningCount = 0
        holder.afternoonCount = 0
        holder.nightCount = 0

        holder.containerView.night_minus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus_disabled))
        holder.containerView.morning_minus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus_disabled))
        holder.containerView.afternoon_minus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus_disabled))
    }

    /**
     * Prefers the display value and falls back to the raw foodInteraction. Nothing is added when
     * both are empty.
     */
    private fun collectFoodInteraction(medicine: Medicine, subDetails: ArrayList<String>) {
        val foodInteraction = medicine.foodInteractionDisplayValue
        if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(foodInteraction)) {
            subDetails.add(foodInteraction!!)
        } else if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(medicine.foodInteraction)) {
            subDetails.add(medicine.foodInteraction!!)
        }
    }

    /**
     * Compares the medicine's foodInteraction, ignoring case, with the labels
     * setupInteractionRadios put on the radios. Checking a radio can fire the group listener,
     * which reports the matching foodInteraction entry back. With no match, clearCheck leaves no
     * radio checked.
     */
    private fun bindFoodInteraction(holder: MedicineViewHolder, medicine: Medicine) {
        if (holder.containerView.after_food.text.toString().equals(medicine.foodInteraction, ignoreCase = true)) {
            holder.containerView.after_food.isChecked = true
        } else if (holder.containerView.before_food.text.toString().equals(medicine.foodInteraction, ignoreCase = true)) {
            holder.containerView.before_food.isChecked = true
        } else {
            holder.containerView.interaction_radio.clearCheck()
        }
    }

    /**
     * clearCounts first zeroes all three, so times missing from the list show 0. Each entry
     * touches only its own time, and a later entry for the same time overwrites an earlier one.
     * For example, [MORNING 1, NIGHT 2] shows 1, 0 and 2; with no SOS entry, NIGHT 2 goes to
     * bindSosFrequency and the switch stays off.
     */
    private fun bindAllFrequencies(holder: MedicineViewHolder, medicine: Medicine) {
        clearCounts(holder)
        for (frequency in medicine.frequencies) {

            bindMorningFrequency(holder, frequency)


            bindAfternoonFrequency(holder, frequency)

            bindNightFrequency(holder, frequency)

        }

        bindSosFrequency(holder, medicine.frequencies.firstOrNull { it.intakeTime === Time.SOS } ?: medicine.frequencies.last())
    }

    /**
     * checkId values other than the two radio ids, such as -1 from clearCheck, report nothing.
     */
    private fun onInteractionSelected(checkId: Int, position: Int) {
        when (checkId) {
            R.id.after_food -> {
                listener.onFoodInteractionSelected(foodInteraction[1], position)
                listener.dismissKeyboard()
            }

            R.id.before_food -> {
                listener.onFoodInteractionSelected(foodInteraction[0], position)
                listener.dismissKeyboard()
            }

        }
    }
}
