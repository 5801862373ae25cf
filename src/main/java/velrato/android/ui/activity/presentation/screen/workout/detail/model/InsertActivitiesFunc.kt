/*
 * Rx step that inserts the given activities through the workout's activity data mapper and passes
 * the same list on.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import rx.Single
import rx.functions.Func1

class InsertActivitiesFunc(private val workout: ScheduleWorkout) : Func1<List<Activity>, Single<List<Activity>>> {
    override fun call(activities: List<Activity>): Single<List<Activity>> {
        // Discards the mapper's result so the chain continues with the input activities.
        return workout.activityDataMapper.insertActivities(activities)
            .map { activities }
    }
}
