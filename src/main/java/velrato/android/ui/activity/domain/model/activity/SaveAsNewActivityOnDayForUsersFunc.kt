/*
 * An Rx flatMap step that fans one edited ActivityInfo out into one activity per user. For each
 * user weight it zips the definition, the edited activity and the result of findNextOrderForDay
 * for that user and the activity's planned day, and the factory's ZipIntoActivityInfoForDay
 * combines these into an ActivityInfo. All per-user results are then zipped and reduced to their
 * activities.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.model.user.UserWeight
import rx.Single
import rx.functions.Func1
import velrato.android.common.extensions.Helpers

class SaveAsNewActivityOnDayForUsersFunc(private val interactor: ActivityEditableDataSaveInteractor,
                              private val userWeights: List<UserWeight>) : Func1<ActivityInfo, Single<List<Activity>>> {

    override fun call(activityInfo: ActivityInfo): Single<List<Activity>> {
        val singles = ArrayList<Single<ActivityInfo>>(userWeights.size)
        for (userWeight in userWeights) {
            val activityFactory = interactor.activityFactory
            val activity = activityInfo.activity!!
            // plannedFor must be set, or !! throws while the per-user queries are still being
            // built.
            singles.add(Single.zip(Single.just(activityInfo.activityDefinition),
                    Single.just(activity),
                    activityFactory.activityRepository
                            .findNextOrderForDay(userWeight.userId, activity.plannedFor!!),
                    activityFactory.ZipIntoActivityInfoForDay(userWeight, activity.plannedFor)))
        }

        return Helpers.zipAll(singles)
                .map { activityInfos -> activityInfos.map { activityInfo -> activityInfo.activity!! } }
    }
}
