package velrato.android.virtuagym.presentation.screen.workout.editor.model

object LinkedActivitiesItemCreator : Function1<List<*>, Any> {
    override fun invoke(linkedActivityItems: List<*>): Any {
        // Entries that are not WorkoutEditorActivityItem are silently left out of the group.
        val workoutEditorItems = linkedActivityItems.filterIsInstance<WorkoutEditorActivityItem>()
        return LinkedActivitiesWorkoutEditorListItem(workoutEditorItems)
    }
}
