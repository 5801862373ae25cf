/*
 * Requests a coached client's body metrics from after that client's last body-metric sync.
 * coachClient must be assigned first, and a null localId or memberId makes fetchResponse throw a
 * NullPointerException.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.common.domain.api.bodymetric.response.BodyMetricGetResponse
import retrofit2.Response
import javax.inject.Inject

class CoachClientBodyMetricRequester @Inject constructor() : BodyMetricRequester() {

    lateinit var coachClient: CoachClient

    override suspend fun fetchResponse(): Response<BodyMetricGetResponse?> {
        // The tracker is keyed by both the client's local id and the BODY_METRIC option, so this
        // limit is kept apart from the limits for other data types.
        val limit = CoachClientSyncTimestampTracker
            .getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.BODY_METRIC, coachClient.localId!!)
            .toSeconds()
        return apiClient.getBodyMetricApi().get(
            limit,
            coachClient.memberId!!,
            coachClient.clubId
        )
    }
}
