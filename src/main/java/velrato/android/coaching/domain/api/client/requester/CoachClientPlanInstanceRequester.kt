/*
 * Fetches plan instances for a coached client. It sends the client's last plan-instance sync time,
 * in seconds, as the limit, together with the member and club ids. coachClient must be assigned
 * before getPlanInstance; localId is force-unwrapped, while memberId is passed on as it is.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceGetResponse
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.model.client.CoachClient
import retrofit2.Response
import javax.inject.Inject

/**
 * This requester fetches the plan instances from the API for the client.
 */
class CoachClientPlanInstanceRequester @Inject constructor() : PlanInstanceRequester() {

    lateinit var coachClient: CoachClient

    override suspend fun getPlanInstance(): Response<PlanInstanceGetResponse> {
        // The tracker is read again on each call, so a newer stored sync time narrows the next
        // request.
        val limit = CoachClientSyncTimestampTracker
            .getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE, coachClient.localId!!)
            .toSeconds()

        return activityCoreApiClient.getPlanInstanceApi().get(
            limit,
            coachClient.memberId,
            coachClient.clubId
        )
    }
}
