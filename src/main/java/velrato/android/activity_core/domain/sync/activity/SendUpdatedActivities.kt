/*
 * Pushes local edits of activities that already exist on the server. call() selects rows that have
 * a remote id, have the dirty flag set, are not deleted and have a timestamp. It sends one PUT per
 * row, built from activityRequester.toRequestBody, and combines the per-row Singles with
 * activityRequester.zipSingles before reporting through OnSuccessLogTime and OnSyncError. After a
 * successful PUT, or after an HttpError flagged isNotFoundOrCustomError, the row is passed to
 * activityDataMapper.markAsNotDeleted.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestPut
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class SendUpdatedActivities @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "updated activities updated")
        val onFailure = OnSyncError(singleSubscriber)

        with(activityRepository) {
            val query = SqlQueryBuilder().apply {
                from(ActivityTable.tableName)
                where(ActivityTable.remoteIdColumn)
                isNotNull()
                and(ActivityTable.dirtyColumn)
                // Only dirty rows carry local changes that the server has not yet seen.
                equalTo(1)
                and(ActivityTable.deletedColumn)
                equalTo(0)
                and(ActivityTable.timestampColumn)
                isNotNull()
            }
            select(query.build())
                    .flatMap { activities ->
                        val sendUpdatesToServerAndUpdateLocal = activities.map { activity ->
                            val requestBody = activityRequester.toRequestBody(activity)
                            // The !! relies on the query's isNotNull filter on the remote id
                            // column. A row without a remote id would throw here.
                            val apiRequestPut = ActivityApiRequestPut(requestBody, activity.remoteId!!)

                            activityRequester.sendRequest(apiRequestPut)
                                    .flatMap { activityDataMapper.markAsNotDeleted(activity) }
                                    .onErrorResumeNext {
                                        if (it is HttpError && it.isNotFoundOrCustomError) {
                                            activityDataMapper.markAsNotDeleted(activity)
                                        }
                                        else {
                                            // Other failures become a Single of 0, so this row's
                                            // Single finishes without an error. Nothing updates
                                            // the row on this path, so it keeps dirty = 1 and is
                                            // selected again on the next run.
                                            Single.just(0)
                                        }
                                    }
                        }
                        activityRequester.zipSingles(sendUpdatesToServerAndUpdateLocal)
                    }
                    .subscribe(onSuccess, onFailure)
        }
    }
}
