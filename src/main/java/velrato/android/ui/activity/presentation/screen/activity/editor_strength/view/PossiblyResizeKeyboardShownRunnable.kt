/*
 * Passes the stored keyboard top to the helper's listener, if one is set when it runs.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

class PossiblyResizeKeyboardShownRunnable(
    private val helper: AdjustResizeKeyboardScrollViewHelper,
    private val keyboardY: Int
) : Runnable {
    override fun run() {
        helper.keyboardChangeListener?.onKeyboardShown(keyboardY)
    }
}
