/*
 * Uploads activities that exist only locally and stores the remote id the server assigns to each.
 * call() selects rows that have no remote id, are not deleted and have a timestamp.
 * SendActivitiesAsPostRequests then maps each row to a POST Single and joins them with
 * activityRequester.zipSingles. After each response, UpdateLocalActivityWithRemoteId reads
 * act_inst_id from the JSON body and then stores it, deletes the local row, or raises an error.
 * Results and failures reach the subscriber through OnSuccessLogTime and OnSyncError.
 */
package velrato.android.activity_core.domain.sync.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.api.activity.request.ActivityApiRequestPost
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

class SendUnSyncedActivities @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(singleSubscriber, "unsynced activities synced")
        val onFailure = OnSyncError(singleSubscriber)

        with(activityRepository) {
            val query = SqlQueryBuilder().apply {
                from(ActivityTable.tableName)
                where(ActivityTable.remoteIdColumn)
                // A null remote id marks an activity that the server has not yet received.
                isNull()
                and(ActivityTable.deletedColumn)
                equalTo(0)
                and(ActivityTable.timestampColumn)
                isNotNull()
            }
            select(query.build())
                    .flatMap(SendActivitiesAsPostRequests())
                    .subscribe(onSuccess, onFailure)
        }
    }

    inner class SendActivitiesAsPostRequests() : Func1<List<Activity>, Single<Number>> {
        override fun call(activities: List<Activity>): Single<Number> {
            val postRequest = activities.map { activity: Activity ->
                val postRequest = ActivityApiRequestPost(activityRequester.toRequestBody(activity))

                activityRequester.sendRequest(postRequest)
                        .flatMap(UpdateLocalActivityWithRemoteId(activity))
                        .onErrorResumeNext {
                            if (it is HttpError && it.isNotFoundOrCustomError) {
                                activityDataMapper.deleteActivity(activity)
                            }
                            else
                                Single.just(0)
                        }
            }
            return activityRequester.zipSingles(postRequest)
        }
    }

    inner class UpdateLocalActivityWithRemoteId(val activity: Activity) : Func1<ApiResponse, Single<Int>> {

        override fun call(response: ApiResponse): Single<Int> {
            val remoteId = getRemoteIdFromResponse(response)
            return if (remoteId == null) {
                activityDataMapper.deleteActivity(activity) //no valid remote id could be parsed, so remove the local activity
            }
            else {
                // An id of 0 or below is rejected. That error is then replaced by 0 in
                // SendActivitiesAsPostRequests, so the row keeps a null remote id and is posted
                // again next time.
                if (remoteId <= 0L) {
                    Single.error<Int>(Throwable("Invalid activity remote id : $remoteId"))
                }
                else {
                    // For example, the body {"result":{"act_inst_id":42}} stores remote id 42 and
                    // clears the dirty flag. The row then leaves this query's result set, and it
                    // does not match the dirty filter in SendUpdatedActivities.
                    val values = ContentValues()
                    values.put(ActivityTable.remoteIdColumn, remoteId)
                    values.put(ActivityTable.dirtyColumn, 0)
                    activityDataMapper.updateByLocalId(activity, values)
                }
            }
        }

        /**
         * Returns null when the body is not JSON, has no "result" object, or has no numeric
         * act_inst_id. Each of those cases throws JSONException, which is logged and not rethrown.
         */
        private fun getRemoteIdFromResponse(postResponse: ApiResponse): Long? {
            var actinstid: Long? = null

            try {
                val json = postResponse.responseBody
                Logger.log(postResponse.requestUrl, "Request URL")
                Logger.log(json, "Response JSON")
                val res = JSONObject(json)
                val result = res.getJSONObject("result")

                actinstid = result.getLong("act_inst_id")
            } catch (e: JSONException) {
                Logger.log("Parse error : ${postResponse.responseBody}")
                Logger.log(e)
            }

            return actinstid
        }
    }
}
