/*
 * Stand-in for kotlinx.android.extensions.LayoutContainer of the kotlin-android-extensions
 * runtime (that Kotlin compiler plugin is gone from current Kotlin): a holder whose synthetic view
 * lookups run inside containerView.
 */
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
