// Stand-in for the view accessors that the retired kotlinx.android.synthetic compiler plugin
// generated for layout fragment_daltetix_questions: one extension property per view id the code reads.
package kotlinx.android.synthetic.main.fragment_daltetix_questions

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R

/**
 * Each property calls requireView, so reading one before onCreateView or after onDestroyView
 * throws IllegalStateException, where the plugin's code looked in the fragment's possibly null
 * view and cached what it found.
 */
val Fragment.newDiagnostic: TextView get() = requireView().findViewById(R.id.newDiagnostic)
val Fragment.submitButton: Button get() = requireView().findViewById(R.id.submitButton)
val Fragment.nextQuestion: TextView get() = requireView().findViewById(R.id.nextQuestion)
val Fragment.previousQuestion: TextView get() = requireView().findViewById(R.id.previousQuestion)
val Fragment.freeText: EditText get() = requireView().findViewById(R.id.freeText)
val Fragment.clearAll: TextView get() = requireView().findViewById(R.id.clearAll)
val Fragment.other: EditText get() = requireView().findViewById(R.id.other)
val Fragment.scrollingContainer: ScrollView get() = requireView().findViewById(R.id.scrollingContainer)
val Fragment.questionsGroup: View get() = requireView().findViewById(R.id.questionsGroup)
val Fragment.progressBar: ProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.disclaimer: TextView get() = requireView().findViewById(R.id.disclaimer)
val Fragment.message: TextView get() = requireView().findViewById(R.id.message)
val Fragment.question: TextView get() = requireView().findViewById(R.id.question)
val Fragment.questionImage: ImageView get() = requireView().findViewById(R.id.questionImage)
val Fragment.optionsHeader: TextView get() = requireView().findViewById(R.id.optionsHeader)
val Fragment.optionsRadioGroup: RadioGroup get() = requireView().findViewById(R.id.optionsRadioGroup)
val Fragment.rightCaret: ImageView get() = requireView().findViewById(R.id.rightCaret)
val Fragment.leftCaret: ImageView get() = requireView().findViewById(R.id.leftCaret)
val Fragment.questionIndex: TextView get() = requireView().findViewById(R.id.questionIndex)
val Fragment.checkboxGroup: RecyclerView get() = requireView().findViewById(R.id.checkboxGroup)
val Fragment.searchView: SearchView get() = requireView().findViewById(R.id.searchView)
val Fragment.selectedResults: RecyclerView get() = requireView().findViewById(R.id.selectedResults)
val Fragment.searchContainer: View get() = requireView().findViewById(R.id.searchContainer)
