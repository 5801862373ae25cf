/*
 * Applies the values from an ActivityEditableData onto Activity objects and persists them in one
 * of three ways: as a new activity on a day, as new activities for several users, or as an update
 * of a stored activity. Each path loads or builds the activity, runs it through
 * updateActivityWithEditableData, then hands it to ActivityDataMapper.
 * SaveAsNewActivityOnDayForUsersFunc and SaveAsNewActivityOnDayForUsersSaver read the injected
 * fields directly, so injection must finish before any save method runs.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import rx.Single
import javax.inject.Inject

class ActivityEditableDataSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Looks up the ActivityInfo for the edited definition on the given day, applies the edits to
     * its activity and inserts it; either !! fails the Single if the info holds no activity.
     */
    fun saveAsNewActivity(editableData: ActivityEditableData,
                          day: Timestamp): Single<Activity> {

        return activityFactory
                .getActivityInfoForDay(editableData.definitionInfo.id, day)
                .map { updateActivityWithEditableData(it.activity!!, editableData)!! }
                .flatMap { insertActivity(it) }
    }

    /**
     * Saves the edited activity as a new activity on day for each of the users.
     */
    fun saveAsNewActivityOnDayForUsers(userWeights: List<UserWeight>, editableData: ActivityEditableData,
                                       day: Timestamp): Single<List<Activity>> {
        return activityFactory
                .getActivityInfoForDay(editableData.definitionInfo.id, day)
                .map { info ->
                    updateActivityWithEditableData(info.activity, editableData)
                    // The edits change info.activity in place, so passing the whole info on lets
                    // the per-user step read both the definition and the edited activity.
                    info
                }
                .flatMap(SaveAsNewActivityOnDayForUsersFunc(this, userWeights))
                .flatMap(SaveAsNewActivityOnDayForUsersSaver(this))
    }

    /**
     * Reloads the stored activity by its local id, which must be set or !! throws, applies the
     * edits and emits the count that updateActivity returns.
     */
    fun updateExistingActivity(editableData: ActivityEditableData): Single<Int> {
        return activityRepository
                .getByLocalId(editableData.activity.localId!!)
                .map { updateActivityWithEditableData(it, editableData) }
                .flatMap { if (it != null) activityDataMapper.updateActivity(it) else null }
    }

    /**
     * Copies each edited field onto the activity in place and returns the same instance; a null
     * activity is returned untouched.
     */
    fun updateActivityWithEditableData(activity: Activity?,
                                               editableData: ActivityEditableData): Activity? {
        if (activity != null) {
            val energy = editableData.energy
            // A missing energy counts as 0, so both null and 0 fall through to the calculator
            // below, while an entered 250 is kept as 250.
            var calories = if (energy != null) energy.value else 0

            // Entered calories are kept only when they are positive; otherwise they are
            // recalculated.
            if (calories <= 0) {
                calories = activityCalorieCalculator.calculateCalories(editableData)
            }

            activity.distance = editableData.distance
            activity.duration = editableData.duration
            activity.restAfterExercise = editableData.rest
            activity.setVelocity(editableData.velocity)
            activity.sets = editableData.sets
            activity.setType = editableData.setType
            activity.personalNote = editableData.personalNote
            activity.coachNote = editableData.workoutNote
            activity.calories = calories
            activity.markAsChanged()
        }

        return activity
    }

    /**
     * Emits the activity that was passed in once the insert succeeds and discards the mapper's own
     * result value.
     */
    fun insertActivity(activity: Activity): Single<Activity> {
        return activityDataMapper.insertActivity(activity).map { activity }
    }
}
