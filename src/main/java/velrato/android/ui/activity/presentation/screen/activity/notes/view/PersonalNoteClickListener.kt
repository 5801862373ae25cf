/*
 * A click on the personal card asks the presenter for code 1, which leads to the editor for
 * personalNote.
 */
package velrato.android.ui.activity.presentation.screen.activity.notes.view

import android.view.View

class PersonalNoteClickListener(val activity: ActivityNotesActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.presenter.requestNoteEdit(1)
    }
}
