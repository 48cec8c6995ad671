// Stand-in for kotlin-android-extensions' synthetic views of layout fragment_apply_filter
// (read by unnamed/ApplyFilterFragment.kt): each property looks the view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_apply_filter

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daltetix.consultation.R

val Fragment.fromDate: TextView get() = requireView().findViewById(R.id.fromDate)
val Fragment.toDate: TextView get() = requireView().findViewById(R.id.toDate)
val Fragment.name: EditText get() = requireView().findViewById(R.id.name)
val Fragment.chatId: EditText get() = requireView().findViewById(R.id.chatId)
val Fragment.consultationTypeSpinner: Spinner get() = requireView().findViewById(R.id.consultationTypeSpinner)
val Fragment.apply: Button get() = requireView().findViewById(R.id.apply)
