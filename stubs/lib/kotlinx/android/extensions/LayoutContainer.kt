// Stand-in for kotlin-android-extensions' LayoutContainer (the compiler plugin is gone from
// current Kotlin): a holder whose views the synthetic properties look up.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
