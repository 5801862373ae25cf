package velrato.android.virtuagym.presentation.screen.schedule

import android.app.Activity
import android.view.View
import android.widget.TextView
import velrato.android.virtuagym.scrolls

/**
 * Whether a finger reaches [view] on the phone Robolectric gives: shown, with a size, and inside the window or inside
 * something that scrolls; a [TextView] (button, field, switch, check box) also shows its word, as text or hint.
 */
fun reachable(view: View): Boolean {
    if (!view.isShown || view.width == 0 || view.height == 0) return false
    if (view is TextView && view.text.isNullOrBlank() && view.hint.isNullOrBlank()) return false
    if (scrolls(view)) return true
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    return at[1] >= 0 && at[1] + view.height <= view.rootView.height && at[0] >= 0 && at[0] + view.width <= view.rootView.width
}

/** The views of [screen] with [ids] that a finger doesn't reach (see [reachable]); none when the screen is usable. */
fun unreachable(screen: Activity, vararg ids: Int): List<String> =
    ids.map { screen.findViewById<View>(it) ?: error("no view ${screen.resources.getResourceEntryName(it)}") }
        .filterNot { reachable(it) }.map { screen.resources.getResourceEntryName(it.id) }

/** Whether [screen]'s toolbar (its view [id]) lies in the top third of the screen. */
fun toolbarOnTop(screen: Activity, id: Int): Boolean {
    val toolbar = screen.findViewById<View>(id)
    val at = IntArray(2).also { toolbar.getLocationInWindow(it) }
    return toolbar.isShown && toolbar.height > 0 && at[1] < toolbar.rootView.height / 3
}
