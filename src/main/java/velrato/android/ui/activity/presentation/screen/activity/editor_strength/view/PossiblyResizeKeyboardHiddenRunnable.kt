/*
 * Tells the helper's listener, if one is set when it runs, that the keyboard closed.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

class PossiblyResizeKeyboardHiddenRunnable(
    private val helper: AdjustResizeKeyboardScrollViewHelper,
) : Runnable {
    override fun run() {
        helper.keyboardChangeListener?.onKeyboardHidden()
    }
}
