/*
 * Bundles two field-injected collaborators: the workout history item repository and the user
 * details.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class WorkoutHistoryModel @Inject constructor() {
    @Inject
    lateinit var workoutHistoryItemRepository: WorkoutHistoryItemRepository

    @Inject
    lateinit var userDetails: UserDetails
}
