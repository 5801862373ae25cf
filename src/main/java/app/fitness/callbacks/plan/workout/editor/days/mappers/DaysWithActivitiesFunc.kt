package app.fitness.callbacks.plan.workout.editor.days.mappers

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository
import rx.functions.Func1

/**
 * Groups a workout's activities by their day, in the order the days first appear. An activity
 * without a day goes to day 0.
 */
class DaysWithActivitiesFunc(private val repository: WorkoutEditorItemRepository) :
    Func1<List<WorkoutEditorActivityItem>, LinkedHashMap<Int, List<ListItem>>> {

    override fun call(items: List<WorkoutEditorActivityItem>): LinkedHashMap<Int, List<ListItem>> {
        val days = LinkedHashMap<Int, List<ListItem>>()
        items.groupByTo(LinkedHashMap()) { it.dayId ?: 0 }.forEach { (dayId, dayItems) -> days[dayId] = dayItems }
        return days
    }
}
