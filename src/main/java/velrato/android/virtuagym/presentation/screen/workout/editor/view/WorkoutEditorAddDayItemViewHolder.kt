/*
 * Holds the add-day row view and, on construction, has the view component looked up from its view
 * inject the editor bus and accent color that WorkoutEditorAddDayItemDelegateAdapter reads on
 * bind.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus

import javax.inject.Inject

class WorkoutEditorAddDayItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        Injector.getViewComponent(view).injectWorkoutEditorAddDayItemViewHolder(this)
    }

    @Inject lateinit var bus: WorkoutEditorBus
    @Inject lateinit var accentColor: AccentColor
}
