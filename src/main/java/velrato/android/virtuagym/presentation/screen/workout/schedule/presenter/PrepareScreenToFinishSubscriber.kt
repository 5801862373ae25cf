/*
 * Final step after scheduling: hides the progress indicator and tells the view which day the
 * schedule starts on, together with the plan instance local id it receives.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp

/**
 * Prepare the screen to finish
 */
internal class PrepareScreenToFinishSubscriber(
        private val presenter: ScheduleWorkoutPresenter,
        private val workouts: List<List<Activity>>,
        private val timestamp: Timestamp
) : (Long) -> Unit {

    override fun invoke(planInstanceLocalId: Long) {
        presenter.view.hideProgress()
        // Flattening picks the first activity of the first non-empty inner list, so [[], [a, b]]
        // gives a; if every list is empty, the constructor timestamp is used instead.
        val firstActivity: Activity? = workouts.flatten().firstOrNull()
        val firstActivityTimestamp = firstActivity?.timestamp ?: timestamp
        presenter.view.onWorkoutScheduled(firstActivityTimestamp, planInstanceLocalId)
    }
}
