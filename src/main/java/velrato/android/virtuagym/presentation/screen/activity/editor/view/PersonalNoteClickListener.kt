/*
 * When tapped, marks NOTE as the activity's focused input and moves focus to the note field.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View
import android.widget.EditText

import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

class PersonalNoteClickListener(
        private val activity: ActivityEditorActivity
) : (View) -> Unit {

    override fun invoke(v: View) {
        activity.focusedInputField = ActivityEditorPresenter.InputFieldType.NOTE

        // If the keyboard is already shown, a scroll to the note using the resized height is
        // enough. Otherwise the soft keyboard controller is asked to show the keyboard for the
        // note field.
        if (activity.keyboardHelper.keyboardVisible) {
            activity.findViewById<EditText>(R.id.note_text).requestFocus()
            activity.scrollToPersonalNote(activity.keyboardHelper.resizedHeight)
        } else {
            activity.findViewById<EditText>(R.id.note_text).requestFocus()
            activity.softKeyboardController.showKeyboard(activity.findViewById<EditText>(R.id.note_text))
        }
    }
}
