/*
 * Hides the soft keyboard through the activity whenever it is invoked, whatever the view.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

class SoftKeyboardListener(
    private val activity: ActivityEditorActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.hideKeyboard()
    }
}
