// Stand-in for the view accessors that the retired kotlinx.android.synthetic compiler plugin
// generated for layout fragment_login: one extension property per view id the code reads.
package kotlinx.android.synthetic.main.fragment_login

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.daltetix.consultation.R

val Fragment.phoneNumber: EditText get() = requireView().findViewById(R.id.phoneNumber)
val Fragment.password: EditText get() = requireView().findViewById(R.id.password)
val Fragment.parent: View get() = requireView().findViewById(R.id.parent)
val Fragment.loginBtn: Button get() = requireView().findViewById(R.id.loginBtn)
val Fragment.newPassword: TextView get() = requireView().findViewById(R.id.newPassword)
val Fragment.showPassword: CheckBox get() = requireView().findViewById(R.id.showPassword)
val Fragment.forgotPassword: TextView get() = requireView().findViewById(R.id.forgotPassword)
val Fragment.signup: TextView get() = requireView().findViewById(R.id.signup)
