/*
 * Stand-in for the synthetic view properties that kotlin-android-extensions generated for layout
 * medicine_list_item (the plugin is gone from current Kotlin): each looks its view up in the row
 * view. Only the properties MedicineAdapter2 reads.
 */
package kotlinx.android.synthetic.main.medicine_list_item.view

import com.daltetix.consultation.R

/**
 * A view id missing from the row makes these getters throw in this stub, because each property's
 * non-null type makes Kotlin check the findViewById result, whereas the plugin's own synthetic
 * properties had platform types and handed back null.
 */
val android.view.View.add_medicine_details_container: android.widget.LinearLayout
    get() = findViewById(R.id.add_medicine_details_container)
val android.view.View.after_food: android.widget.RadioButton
    get() = findViewById(R.id.after_food)
val android.view.View.afternoon_count: android.widget.TextView
    get() = findViewById(R.id.afternoon_count)
val android.view.View.afternoon_minus: android.widget.ImageView
    get() = findViewById(R.id.afternoon_minus)
val android.view.View.afternoon_plus: android.widget.ImageView
    get() = findViewById(R.id.afternoon_plus)
val android.view.View.before_food: android.widget.RadioButton
    get() = findViewById(R.id.before_food)
val android.view.View.container_arrow: android.widget.ImageView
    get() = findViewById(R.id.container_arrow)
val android.view.View.duration_spinner: android.widget.Spinner
    get() = findViewById(R.id.duration_spinner)
val android.view.View.duration_value: android.widget.EditText
    get() = findViewById(R.id.duration_value)
val android.view.View.edit_done: android.widget.TextView
    get() = findViewById(R.id.edit_done)
val android.view.View.edit_remove: android.widget.TextView
    get() = findViewById(R.id.edit_remove)
val android.view.View.form_spinner: android.widget.Spinner
    get() = findViewById(R.id.form_spinner)
val android.view.View.form_text: android.widget.TextView
    get() = findViewById(R.id.form_text)
val android.view.View.frequency_container: android.widget.LinearLayout
    get() = findViewById(R.id.frequency_container)
val android.view.View.instructions: android.widget.TextView
    get() = findViewById(R.id.instructions)
val android.view.View.interaction_radio: android.widget.RadioGroup
    get() = findViewById(R.id.interaction_radio)
val android.view.View.medicineName: android.widget.TextView
    get() = findViewById(R.id.medicineName)
val android.view.View.medicine_container: android.widget.LinearLayout
    get() = findViewById(R.id.medicine_container)
val android.view.View.medicine_details: android.widget.TextView
    get() = findViewById(R.id.medicine_details)
val android.view.View.medicine_sub_details: android.widget.TextView
    get() = findViewById(R.id.medicine_sub_details)
val android.view.View.medicine_summary_container: android.widget.LinearLayout
    get() = findViewById(R.id.medicine_summary_container)
val android.view.View.morning_count: android.widget.TextView
    get() = findViewById(R.id.morning_count)
val android.view.View.morning_minus: android.widget.ImageView
    get() = findViewById(R.id.morning_minus)
val android.view.View.morning_plus: android.widget.ImageView
    get() = findViewById(R.id.morning_plus)
val android.view.View.night_count: android.widget.TextView
    get() = findViewById(R.id.night_count)
val android.view.View.night_minus: android.widget.ImageView
    get() = findViewById(R.id.night_minus)
val android.view.View.night_plus: android.widget.ImageView
    get() = findViewById(R.id.night_plus)
val android.view.View.remove: android.widget.TextView
    get() = findViewById(R.id.remove)
val android.view.View.repeat: android.widget.TextView
    get() = findViewById(R.id.repeat)
val android.view.View.repeat_spinner: android.widget.Spinner
    get() = findViewById(R.id.repeat_spinner)
val android.view.View.sos_medicine: androidx.appcompat.widget.SwitchCompat
    get() = findViewById(R.id.sos_medicine)
val android.view.View.specialInstructions: com.google.android.material.textfield.TextInputEditText
    get() = findViewById(R.id.specialInstructions)
