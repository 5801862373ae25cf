package velrato.android.common.domain.api.bodymetricdefinition.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Fetches the body metric definitions changed since the last definition sync. */
class BodyMetricDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var bodyMetricDefinitionMapper: BodyMetricDefinitionMapper

    /** The changed definitions and the server time of the answer (Unix seconds); null when the request failed. */
    suspend fun fetchDefinitions(): Pair<List<BodyMetricDefinition>, Long>? {
        val changedAfter = CommonSyncTimestampTracker
            .forOption(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
            .getLastSyncTimestamp()
        val response = apiClient.bodyMetricApi.getDefinitions(changedAfter)
        val body = response.body()
        if (!response.isSuccessful || body == null) return null
        return Pair(bodyMetricDefinitionMapper.toEntities(body.result), body.timestamp)
    }
}
