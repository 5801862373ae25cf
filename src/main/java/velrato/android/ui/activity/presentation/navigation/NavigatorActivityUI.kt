/*
 * Launches screens from the injected host Activity: openNotes packs the activity info and note
 * flags into an intent for the notes screen and starts it for a result, then applies an optional
 * transition.
 */
package velrato.android.ui.activity.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNotesActivity
import javax.inject.Inject

class NavigatorActivityUI @Inject constructor() {

    @Inject lateinit var activity: Activity

    fun startActivityForResult(intent: Intent, requestCode: Int, animation: ActivityTransition? = null) {
        activity.startActivityForResult(intent, requestCode)
        applyTransition(animation)
    }

    fun applyTransition(animation: ActivityTransition? = null) {
        if (animation != null) {
            // Android applies a pending transition only when it is called right after the start
            // call, which is why this follows startActivityForResult.
            activity.overridePendingTransition(animation.enterAnim, animation.exitAnim)
        }
    }

    fun openNotes(activityInfo: ActivityInfo?, isWorkoutNoteEditable: Boolean, isPersonalNoteEditable: Boolean) {
        val intent = Intent(activity, ActivityNotesActivity::class.java)
        // The !! throws NullPointerException for a null activityInfo before anything is launched.
        intent.putExtra("extra_activity_info", activityInfo!!)
        intent.putExtra("extra_workout_note_hide_when_empty", isWorkoutNoteEditable)
        intent.putExtra("extra_personal_note_hide_when_empty", isPersonalNoteEditable)
        intent.putExtra("extra_auto_save_enabled", false)
        startActivityForResult(intent, 11)
    }
}
