/*
 * Counts plan definitions that match a workout filter, given either a full filter or only a
 * duration option. The count runs on the Default dispatcher and suspends until the Rx result
 * arrives. planDefinitionRepository is field-injected and must be set before either method runs.
 */
package velrato.android.virtuagym.presentation.screen.workout.filter.model

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx1.await
import kotlinx.coroutines.withContext
import javax.inject.Inject

class WorkoutFilterRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun countByDuration(selectedDuration: WorkoutQueryBuilder.WorkoutDurationOption?): Int {
        // A null duration is passed through unchanged.
        val workoutFilter = WorkoutFilter(duration = selectedDuration)
        return countByFilter(workoutFilter)
    }

    suspend fun countByFilter(workoutFilter: WorkoutFilter): Int = withContext(Dispatchers.Default) {
        // await suspends until the Rx source emits, and rethrows its error if it fails.
        return@withContext planDefinitionRepository.selectCount(workoutFilter, 1).await()
    }

}
