package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daltetix.consultation.BuildConfig
import com.daltetix.consultation.R

/** The settings list above SettingsActivity's "clear data" button: the app's version. */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        view.findViewById<TextView>(R.id.tv_app_version).text = "Version " + BuildConfig.VERSION_NAME
        return view
    }

    companion object {
        fun newInstance(): SettingsFragment = SettingsFragment()
    }
}
