// Stand-in for kotlin-android-extensions' synthetic views of layout activity_bookmarked_list
// (read by consultation/filter/FilteredConsultationsActivity.kt).
package kotlinx.android.synthetic.main.activity_bookmarked_list

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.daltetix.consultation.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
