/*
 * Fetches body metrics created after the last sync timestamp tracked for the body metric option,
 * and uploads single metrics through the injected API client. getBodyMetrics calls the overridable
 * fetchResponse and maps its result to entities with the injected mapper. putBodyMetric builds a
 * request body from a BodyMetric and sends it under the stored user id. Both injected fields must
 * be set before either call.
 */
package velrato.android.common.domain.api.bodymetric.requester

import velrato.android.common.extensions.toEntities

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.bodymetric.requestbody.BodyMetricRequestBody
import velrato.android.common.domain.api.bodymetric.response.BodyMetricGetResponse
import velrato.android.common.domain.api.bodymetric.response.BodyMetricPutResponse
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

import javax.inject.Inject

import retrofit2.Response

open class BodyMetricRequester @Inject constructor() {

    @Inject
    lateinit var mapper: BodyMetricMapper

    @Inject
    lateinit var apiClient: RetrofitApiClient

    /**
     * Open, so a subclass can replace the network fetch while getBodyMetrics still maps whatever
     * it returns.
     */
    open suspend fun fetchResponse(): Response<BodyMetricGetResponse?> {
        val createdAfter = CommonSyncTimestampTracker
            .forOption(CommonSyncTimestampTracker.Options.BODYMETRIC)
            .getLastSyncTimestamp()
        return apiClient.bodyMetricApi.get(createdAfter)
    }

    suspend fun getBodyMetrics(): List<BodyMetric> = fetchResponse().toEntities(mapper)

    suspend fun putBodyMetric(bodyMetric: BodyMetric): Response<BodyMetricPutResponse?> {
        // A blank unit is sent as null, value goes as its string form, and the timestamp is
        // dateTime.millis.
        val requestBody = BodyMetricRequestBody(
            bodyMetric.userId,
            bodyMetric.dateTime.millis,
            bodyMetric.type,
            bodyMetric.unit.ifBlank { null },
            bodyMetric.value.toString(),
            bodyMetric.isManual
        )
        // The user id for the call comes from preferences rather than from bodyMetric.userId.
        return apiClient.bodyMetricApi.put(VelratoAppBase.prefs.getUserId(), requestBody)
    }
}
