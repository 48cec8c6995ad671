// Stand-in for the view accessors that the retired kotlinx.android.synthetic compiler plugin
// generated for layout activity_doctor_option: one extension property per view id the code reads.
package kotlinx.android.synthetic.main.activity_doctor_option

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.daltetix.consultation.R

val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.consultations: View get() = findViewById(R.id.consultations)
val Activity.impact_india_program: View get() = findViewById(R.id.impact_india_program)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.navigationView: NavigationView get() = findViewById(R.id.navigationView)
val Activity.view_container: View get() = findViewById(R.id.view_container)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
