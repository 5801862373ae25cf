/*
 * Holds a day tile view. Construction injects the editor bus and accent color through the view
 * component looked up from the view, and each bind fills item so the click handler can report it;
 * reading item before the first bind throws.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus

import javax.inject.Inject

class WorkoutEditorDayItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        Injector.getViewComponent(view).injectWorkoutEditorDayItemViewHolder(this)
    }

    @Inject lateinit var bus: WorkoutEditorBus
    @Inject lateinit var accentColor: AccentColor
    lateinit var item: WorkoutEditorDayListItem
}
