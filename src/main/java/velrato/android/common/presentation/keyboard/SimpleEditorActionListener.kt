/*
 * Editor action listener that handles only the IME action it was built for and calls that action's
 * hook. Any other action returns false so the default handling runs.
 */
package velrato.android.common.presentation.keyboard

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/** Reacts to one keyboard action (next or done) of a text field. */
abstract class SimpleEditorActionListener(private val action: Action) : TextView.OnEditorActionListener {

    enum class Action(val imeAction: Int) {
        NEXT(EditorInfo.IME_ACTION_NEXT),
        DONE(EditorInfo.IME_ACTION_DONE)
    }

    open fun onNextAction() {}

    open fun onDoneAction() {}

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // E.g. a DONE listener returns false for IME_ACTION_NEXT.
        if (actionId != action.imeAction) return false
        when (action) {
            Action.NEXT -> onNextAction()
            Action.DONE -> onDoneAction()
        }
        return true
    }
}
