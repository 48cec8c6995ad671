// Stand-in for kotlin-android-extensions' synthetic views of layout consultation_list_item
// (read by unnamed/ConsultationAdapter.kt through its LayoutContainer view holder).
package kotlinx.android.synthetic.main.consultation_list_item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltetix.consultation.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Looks the view up again on every read, where the plugin's generated code caches each view it
 * finds by id.
 */
private fun <T : View> LayoutContainer.find(id: Int): T = containerView!!.findViewById(id)

val LayoutContainer.card: View get() = find(R.id.card)
val LayoutContainer.nameView: ImageView get() = find(R.id.nameView)
val LayoutContainer.name: TextView get() = find(R.id.name)
val LayoutContainer.ageSexCity: TextView get() = find(R.id.ageSexCity)
val LayoutContainer.dateTime: TextView get() = find(R.id.dateTime)
val LayoutContainer.message: TextView get() = find(R.id.message)
val LayoutContainer.attachments: TextView get() = find(R.id.attachments)
val LayoutContainer.newConsultation: TextView get() = find(R.id.newConsultation)
val LayoutContainer.unreadMessageCount: TextView get() = find(R.id.unreadMessageCount)
val LayoutContainer.call_patient: ImageView get() = find(R.id.call_patient)
val LayoutContainer.video_call: ImageView get() = find(R.id.video_call)
val LayoutContainer.chat_id: TextView get() = find(R.id.chat_id)
val LayoutContainer.pipe: TextView get() = find(R.id.pipe)
