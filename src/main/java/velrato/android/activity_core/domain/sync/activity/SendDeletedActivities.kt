/*
 * Asks the server to delete each locally soft-deleted activity that already has a remote id, then
 * removes that activity from the local database. call() selects the matching rows through
 * ActivityRepository, turns each one into a delete-request Single via createDeleteRequestSingle,
 * and passes the list to activityRequester.zipSingles. The combined result reaches the subscriber
 * through the OnSuccessLogTime and OnSyncError handlers. The three injected fields must be set
 * before call() runs, or reading them throws.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestDelete
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class SendDeletedActivities @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "deleted activities deleted")
        val onFailure = OnSyncError(singleSubscriber)

        with(activityRepository) {
            val query = SqlQueryBuilder().apply {
                from(ActivityTable.tableName)
                where(ActivityTable.remoteIdColumn)
                // Rows without a remote id were never sent to the server, so no delete request is
                // built for them.
                isNotNull()
                and(ActivityTable.deletedColumn)
                equalTo(1)
                and(ActivityTable.timestampColumn)
                isNotNull()
            }
            select(query.build()).flatMap { activities ->
                val sendDeletionToServerAndUpdateLocal = activities.map { activity ->
                    createDeleteRequestSingle(activity)
                }
                activityRequester.zipSingles(sendDeletionToServerAndUpdateLocal)
            }.subscribe(onSuccess, onFailure)
        }
    }

    /**
     * After a successful request the local row is deleted, and an HttpError flagged
     * isNotFoundOrCustomError deletes it too. Any other failure becomes a Single of 0, so this
     * activity's Single does not end in an error, and the row stays in place to be tried again on
     * a later run.
     */
    private fun createDeleteRequestSingle(activity: Activity): Single<out Any> {
        // Whether the delete request asks for aggregated data depends on the user's coaching
        // features.
        val shouldRequestAggregatedData = activityRequester.userDetails.hasCoachingFeatures
        val deletionRequest = ActivityApiRequestDelete(activity, shouldRequestAggregatedData)
        return activityRequester.sendRequest(deletionRequest)
                .flatMap { activityDataMapper.deleteActivity(activity) }
                .onErrorResumeNext {
                    if (it is HttpError && it.isNotFoundOrCustomError) {
                        activityDataMapper.deleteActivity(activity)
                    }
                    else
                        Single.just(0)
                }
    }
}
