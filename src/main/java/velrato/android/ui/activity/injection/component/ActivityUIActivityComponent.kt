/*
 * Declares the activity-scoped Dagger component whose methods fill the @Inject fields of the
 * history, strength editor and notes activities; each activity gets an instance from
 * InjectorActivityUI.activityComponent and must call its method before touching injected members.
 */
package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNotesActivity

@Component
@ActivityScope
interface ActivityUIActivityComponent {

    fun injectActivityHistory(activityHistoryActivity: ActivityHistoryActivity)

    fun injectStrengthActivityEditor(strengthActivityEditorActivity: StrengthActivityEditorActivity)

    fun injectActivityNotes(activityNotesActivity: ActivityNotesActivity)
}
