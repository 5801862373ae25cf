/*
 * A Single source that downloads activities, stores them and then updates the ACTIVITY sync
 * timestamp. call runs the three steps in order inside runCatchingSyncError. downloadActivities,
 * store and onSuccessAction are open so that subclasses can replace a step;
 * DownloadForceInsertActivities, for example, replaces store.
 */
package velrato.android.activity_core.domain.sync.activity

import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByRemoteId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import javax.inject.Inject

/**
 * Downloads the activities changed since the last activity sync: deleted ones are removed, known
 * ones (by remote id) are updated and new ones inserted.
 */
open class DownloadActivities @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var activityRequester: ActivityRequester
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityRepository: ActivityRepository

    open suspend fun downloadActivities(): MutableList<Activity> = activityRequester.getAllActivities().toMutableList()

    /**
     * The Int passed to the action is ignored; the action only triggers the timestamp update with
     * its log message.
     */
    open fun onSuccessAction(singleSubscriber: SingleSubscriber<in Long>): Action1<Int> {
        val onSuccess = CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "activities downloaded", CommonSyncTimestampTracker.Options.ACTIVITY)
        return Action1 { onSuccess.call() }
    }

    /**
     * Deleted activities are removed by remote id. Each kept activity is first updated by remote
     * id and inserted only when no row matched. The count adds up the delete's result, the updated
     * rows and what the insert returns. For example, if the delete removes 2 rows, one activity
     * updates 1 row and two inserts each return 1, the count is 5.
     */
    open suspend fun store(activities: List<Activity>): Int {
        val (deleted, kept) = activities.partition { it.deleted }
        var count = DeleteActivitiesByRemoteId(deleted).execute()
        kept.forEach { activity ->
            val values = activityDataMapper.activityMapper.toContentValues(activity)
            val updated = UpdateActivitiesByRemoteId(activity, values).execute()
            count += if (updated > 0) updated else activityDataMapper.insertActivitiesAsync(listOf(activity))
        }
        return count
    }

    /**
     * The sync timestamp is updated only after both the download and the store have returned.
     */
    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runCatchingSyncError(singleSubscriber) {
        onSuccessAction(singleSubscriber).call(store(downloadActivities()))
    }
}
