/*
 * Rx step that builds one plan instance from the constructor's definition, start and end days and
 * the weight's user id. It inserts that instance and emits it. The incoming Int is never read, so
 * the result depends only on the fields.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import rx.Single
import rx.functions.Func1

class InsertPlanInstanceFunc(
    private val workout: ScheduleWorkout,
    private val definition: PlanDefinition,
    private val startDay: Timestamp,
    private val endDay: Timestamp,
    private val userWeight: UserWeight
) : Func1<Int, Single<PlanInstance>> {
    /**
     * The argument is ignored, so any upstream Int leads to the same instance.
     */
    override fun call(abbaBody: Int): Single<PlanInstance> {
        val planInstance = PlanInstance(
            null, null, definition.localId, definition.serverId, startDay, endDay, userWeight.userId,
            false, true
        )

        // Fails early when the data mapper has not been injected
        workout.planInstanceDataMapper
        // Maps the insert's result away and emits the instance object built above.
        return InsertPlanInstances(
            listOf(planInstance)
        ).toSingle().map { planInstance }
    }
}
