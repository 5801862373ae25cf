/*
 * Removes trailing child views until the view has no more children than its data has sets.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

class ActivityEditorStrengthRefreshRunnable(private val view: ActivityEditorStrengthView) : Runnable {
    override fun run() {
        val childViewCount = view.childCount
        // Zero or negative when nothing is extra, so the loop then removes nothing.
        val setDifference = childViewCount - view.data.sets.size
        for (i in 0 until setDifference) {
            view.removeViewAt(view.childCount - 1)
        }
    }
}
