/*
 * When the note field gains focus, records NOTE as the focused input and, if the keyboard is
 * visible, scrolls to the note. Losing focus changes nothing.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter

class PersonalNoteFocusListener(
        private val activity: ActivityEditorActivity
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, isFocused: Boolean) {
        if (isFocused) {
            activity.focusedInputField = ActivityEditorPresenter.InputFieldType.NOTE
            if (activity.keyboardHelper.keyboardVisible) {
                activity.scrollToPersonalNote(activity.keyboardHelper.resizedHeight)
            }
        }
    }
}
