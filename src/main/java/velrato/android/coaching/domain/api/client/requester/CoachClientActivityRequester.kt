/*
 * Builds a paged activity request for a coached client. The oldest time is taken from that
 * client's last activity sync, and the distance and weight units follow the app's metric
 * preference. coachClient must be set before getPage, and a null localId or memberId makes the
 * call throw.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import retrofit2.Response
import javax.inject.Inject

/**
 * A requester that fills in the necessary params to be able make requests to fetch a client's activities.
 */
class CoachClientActivityRequester @Inject constructor() : ActivityRequester() {

    lateinit var coachClient: CoachClient

    override suspend fun getPage(page: Int, maxResults: Int): Response<ActivityGetResponse> {
        // Only activities newer than the last recorded activity sync for this client's local id
        // are requested, and the tracker value is converted to seconds before it is sent.
        val limit = CoachClientSyncTimestampTracker
            .getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.ACTIVITY, coachClient.localId!!)
            .toSeconds()
        // A metric preference selects KM and KG, and otherwise MILES and LBS; only each unit's
        // initial is sent to the API.
        val distanceUnit = (if (VelratoAppBase.prefs.isMetric()) DistanceUnit.KM else DistanceUnit.MILES).initial
        val weightUnit = (if (VelratoAppBase.prefs.isMetric()) WeightUnit.KG else WeightUnit.LBS).initial
        return activityCoreApiClient.activityApi.value
            .get(
                limit,
                maxResults,
                page,
                distanceUnit,
                weightUnit,
                coachClient.memberId!!,
                coachClient.clubId
            )
    }
}
