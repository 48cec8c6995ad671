package unnamed

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/** Shows the text, or hides the view when the text is null or blank. */
fun TextView.setTextOrHide(value: String?) {
    if (value.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        text = value
        visibility = View.VISIBLE
    }
}

fun Button.setButtonTextOrHide(value: String?) = setTextOrHide(value)

/** Loads the image url with Glide (centre-cropped when crop), or hides the view when there is none. */
fun ImageView.setUrlOrHide(url: String?, crop: Boolean) {
    if (url.isNullOrBlank()) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    val request = Glide.with(this).load(url)
    (if (crop) request.centerCrop() else request).into(this)
}
