/*
 * A click on the workout card asks the presenter for code 2, which leads to the editor for
 * workoutNote.
 */
package velrato.android.ui.activity.presentation.screen.activity.notes.view

import android.view.View

class WorkoutNoteClickListener(val activity: ActivityNotesActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.presenter.requestNoteEdit(2)
    }
}
