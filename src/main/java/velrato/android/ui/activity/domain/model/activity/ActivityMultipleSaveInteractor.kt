/*
 * Creates, for every user weight, new activities for each listed definition on one day, then
 * stores all of them with a single batch insert and emits the stored list.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.common.extensions.Helpers
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import rx.Single
import javax.inject.Inject

class ActivityMultipleSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    fun saveAsNewActivitiesOnDayForUsers(userWeights: List<UserWeight>, activityDefinitionRemoteIds: List<Long>, day: Timestamp): Single<List<Activity>> {
        val queries = ArrayList<Single<List<Activity>>>(userWeights.size)
        for (user in userWeights) {
            queries.add(
                activityFactory
                    .getActivityInfosForDefinitions(user, activityDefinitionRemoteIds, day)
                    .map { infos -> infos.map { it.activity!! } }
            )
        }

        // The per-user lists are merged into one flat list, so a single insertActivities call
        // covers every user; that same list is then emitted.
        return Helpers.zipAll(queries)
            .map { activityLists -> activityLists.flatten() }
            .flatMap { activities ->
                activityDataMapper
                    .insertActivities(activities)
                    .map { activities }
            }
    }
}
