/*
 * Holds what is needed to remove activities from future plan days: injected repository, user and
 * mapper dependencies, plus one shared RemovalState that later steps read and update.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class ActivityDiaryDayFuturePlanDayRemoveInteractor @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException;
     * HasSimilarActivitiesInFuturePlanDaysFunc reads it and fills in its futureActivities.
     */
    lateinit var removalState: RemovalState

    /**
     * Every field except futureActivities is fixed when the object is built; futureActivities
     * starts empty and is replaced by HasSimilarActivitiesInFuturePlanDaysFunc.
     */
    class RemovalState(val activityDefinitionRemoteIds: List<Long> = ArrayList(),
                       val activityNames: List<String> = ArrayList(),
                       val fromDay: Timestamp,
                       val planInstanceLocalId: Long,
                       val planInstanceRemoteId: Long,
                       val position: Int,
                       var futureActivities: List<Activity> = ArrayList())

    class UnsupportedActionRemoveFutureSupersetsException : Exception()
    class RemovalStateNotCreated : Exception()
}
