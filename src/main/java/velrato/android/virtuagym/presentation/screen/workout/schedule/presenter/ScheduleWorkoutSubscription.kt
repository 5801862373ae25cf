/*
 * Turns a loaded plan definition into a Single that schedules it once per user weight and emits
 * the definition paired with all schedule results. If the definition is missing, it logs the
 * view's local id and emits a null definition with an empty list, which ScheduleWorkoutOnSuccess
 * then ignores.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.common.extensions.zipAll
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.logging.Logger
import rx.Single
import rx.functions.Func1

/**
 * Schedule all selected workouts.
 */
internal class ScheduleWorkoutSubscription(
        private val presenter: ScheduleWorkoutPresenter,
        private val workouts: List<UserWeight>,
        private val startTimestamp: Timestamp,
        private val endTimestamp: Timestamp,
        private val userWeights: Set<*>
) : Func1<PlanDefinition?, Single<*>> {
    override fun call(definition: PlanDefinition?): Single<*> =
            definition?.let { planDefinition ->
                val scheduleAll = workouts.map {
                    presenter.scheduleWorkout.schedule(
                            planDefinition,
                            startTimestamp,
                            endTimestamp,
                            userWeights,
                            it
                    )
                }
                // zipAll combines the per-user Singles into one result list, which
                // ScheduleWorkoutOnSuccess later casts to a list of activity lists.
                zipAll(scheduleAll)
                        .map { results -> Pair(planDefinition, results) }
            }
            ?: run {
                Logger.log("${"Plan definition not found to schedule : "}${presenter.view.getLocalId()}")
                Single.just(Pair(definition, listOf<UserWeight>()))
            }}
