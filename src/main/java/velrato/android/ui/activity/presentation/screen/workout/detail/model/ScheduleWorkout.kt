package velrato.android.ui.activity.presentation.screen.workout.detail.model

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import javax.inject.Inject

/**
 * Schedules a workout for a user: a plan instance from startDay to endDay, and the workout's
 * activities on the chosen weekdays in that range.
 */
class ScheduleWorkout @Inject constructor() {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityFactory: ActivityFactory

    @Suppress("UNCHECKED_CAST")
    fun schedule(definition: PlanDefinition, startDay: Timestamp, endDay: Timestamp, weekdays: Set<*>, userWeight: UserWeight): Single<List<Activity>> {
        // Emits the scheduled activities: the schedule screen opens the diary on the first one's day.
        return Single.just(0)
            .flatMap(InsertPlanInstanceFunc(this, definition, startDay, endDay, userWeight))
            .flatMap(CreateWorkoutActivitiesFunc(this, definition, startDay, endDay, weekdays as Set<Int>, userWeight))
            .flatMap(InsertActivitiesFunc(this))
    }
}
