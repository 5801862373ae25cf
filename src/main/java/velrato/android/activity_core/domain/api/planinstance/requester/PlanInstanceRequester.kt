/*
 * Downloads the user's plan instances that changed since the last plan instance sync and maps them
 * to entities. getPlanInstance is open and returns the raw Retrofit response. getPlanInstances
 * wraps it, maps the result list of a successful body with PlanInstanceMapper, and turns any
 * failure into an empty list.
 */
package velrato.android.activity_core.domain.api.planinstance.requester

import retrofit2.Response
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceGetResponse
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import javax.inject.Inject

open class PlanInstanceRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient
    @Inject lateinit var planInstanceMapper: PlanInstanceMapper

    /** Plan instances of the user changed since the last plan instance sync. */
    open suspend fun getPlanInstance(): Response<PlanInstanceGetResponse> {
        // The PLAN_INSTANCE sync timestamp, in seconds, is sent as sync_from.
        val limit = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE).toSeconds()
        // Member and club are passed as null, so Retrofit leaves them out and the request covers
        // the caller's own plan instances.
        return activityCoreApiClient.getPlanInstanceApi().get(limit, null, null)
    }

    /** A failed call or response gives an empty list, like the other sync requesters. */
    suspend fun getPlanInstances(): List<PlanInstance> {
        try {
            // This goes through the open getPlanInstance, so an override in a subclass supplies
            // the response.
            val response = getPlanInstance()
            if (response.isSuccessful) {
                // A successful response with a null body falls through to the empty list.
                response.body()?.let { return planInstanceMapper.toEntities(it.result) }
            }
        } catch (throwable: Throwable) {
            // Exceptions, including parse errors, are logged and swallowed.
            Logger.log(throwable)
        }
        return emptyList()
    }
}
