package velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository
import javax.inject.Inject

/**
 * Finds the workout plan the user follows on a day.
 */
class CurrentWorkoutPlanModel @Inject constructor() {

    @Inject
    lateinit var workoutHistoryItemRepository: WorkoutHistoryItemRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The plan running on the given day, or null when there is none.
     */
    suspend fun getCurrentWorkoutPlan(date: Timestamp): WorkoutHistoryItem? =
        workoutHistoryItemRepository.findByUserAndDateRange(userDetails.userId, date, date).lastOrNull()
}
