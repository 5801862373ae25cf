/*
 * Fetches heart-rate data for one activity of a coached client by overriding the base requester's
 * fetch, so that the request carries that client's member id and club id. The lateinit coachClient
 * must be assigned before fetchHeartRate runs.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester
import velrato.android.activity_core.domain.api.activityheartratesession.response.ActivityHeartRateGetResponse
import velrato.android.coaching.domain.model.client.CoachClient
import retrofit2.Response
import javax.inject.Inject

/**
 * Requester to get the heart rate metrics from a coach client activity
 **/
class CoachClientActivityHeartRateSessionRequester @Inject constructor() : ActivityHeartRateSessionRequester() {

    lateinit var coachClient: CoachClient

    override suspend fun fetchHeartRate(activityRemoteId: Long): Response<ActivityHeartRateGetResponse> {
        return activityCoreApiClient.heartRateApi.value
            .get(
                activityRemoteId,
                coachClient.memberId,
                coachClient.clubId
            )
    }
}
