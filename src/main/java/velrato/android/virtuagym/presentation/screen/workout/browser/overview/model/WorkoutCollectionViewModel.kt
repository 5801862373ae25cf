package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.domain.model.goal.Goal
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem

/**
 * One row of workouts on the overview: the user's own, the club's or those of one goal. Its
 * position is the index of its view in the overview.
 */
class WorkoutCollectionViewModel(
    val id: Long,
    val title: String,
    val previewItems: List<WorkoutPreviewListItem>,
    val onlyFromUser: Boolean = false,
    val goals: List<Goal> = emptyList(),
    val showAll: Boolean = false
) {
    var position: Int = 0
}
