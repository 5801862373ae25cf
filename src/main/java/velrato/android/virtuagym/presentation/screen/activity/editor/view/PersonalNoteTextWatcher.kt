/*
 * After each edit of the note field, scrolls to the note again when its line count changes,
 * updates the character counter, and stores the text in the presenter's editable data. The flow
 * config picks the target field: the activity note wins when both flags are set, and nothing is
 * stored when both are false.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import velrato.android.virtuagym.pro.nextlevelme.R

class PersonalNoteTextWatcher(
        private val activity: ActivityEditorActivity
) : TextWatcher {

    override fun afterTextChanged(theText: Editable?) {
        theText?.let {
            // lines() splits only on line breaks, so a long wrapped line still counts as one, and
            // empty text counts as 1.
            val lineCount = theText.lines().size
            // The note's previous line count is kept in its tag; scroll again when it changes.
            val previousLineCount = activity.findViewById<EditText>(R.id.note_text).tag as? Int ?: 0
            if (previousLineCount != lineCount) {
                activity.scrollToPersonalNote(activity.keyboardHelper.resizedHeight)
            }
            activity.findViewById<EditText>(R.id.note_text).tag = lineCount

            activity.updateCharacterCounter(theText.length)

            val note = theText.toString()
            val activityEditableData = activity.presenter.activityEditableData
            val flowConfig = activityEditableData.flowConfig
            if (flowConfig.usesActivityNote) {
                activityEditableData.personalNote = note
            } else if (flowConfig.usesPlanNote) {
                activityEditableData.workoutNote = note
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
