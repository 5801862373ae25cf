/*
 * Fetches an activity's heart rate from the API and turns the reply into an
 * ActivityHeartRateSession. getActivityHeartRateSession calls fetchHeartRate, which goes through
 * the injected API client, and passes the raw JSON to the injected parser. Both injected fields
 * must be set before either method runs. Any throwable from the network call or from parsing is
 * logged and gives null, so callers never see an exception from this path.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activityheartratesession.response.ActivityHeartRateGetResponse
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.logging.Logger
import javax.inject.Inject
import retrofit2.Response

open class ActivityHeartRateSessionRequester @Inject
constructor() : ApiRequester() {

    @Inject
    lateinit var heartRateJsonParser: HeartRateJsonParser
    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    // Passes null for both optional arguments of the API's get call.
    open suspend fun fetchHeartRate(activityRemoteId: Long): Response<ActivityHeartRateGetResponse> {
        return activityCoreApiClient.heartRateApi.value.get(activityRemoteId, null, null)
    }

    // Returns null if the call throws, the response is unsuccessful, the result list is empty, or
    // parsing fails.
    suspend fun getActivityHeartRateSession(activityLocalId: Long, activityRemoteId: Long) : ActivityHeartRateSession? {
        val result : Response<ActivityHeartRateGetResponse> = try {
            fetchHeartRate(activityRemoteId)
        } catch (e: Throwable) {
            Logger.log(e)
            // The early return leaves getActivityHeartRateSession directly, so the parsing block
            // below never sees a missing response.
            return null
        }

        try {
            if (result.isSuccessful) {
                // A missing body becomes an empty list, so it returns null instead of throwing.
                val heartRateResult = result.body()?.result ?: emptyList()
                if (heartRateResult.isNotEmpty()) {
                    // Only the first entry is used, and any later entries are ignored.
                    val jsonData = heartRateResult[0].tracked_device_json_data
                    val heartRateList = heartRateJsonParser.parse(jsonData)
                    return ActivityHeartRateSession(null, activityLocalId, activityRemoteId, heartRateList, false)
                }
            }
        } catch (e: Throwable) {
            Logger.log(e)
        }

        return null
    }
}
