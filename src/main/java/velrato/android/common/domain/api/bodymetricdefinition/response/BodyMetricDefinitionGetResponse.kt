package velrato.android.common.domain.api.bodymetricdefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** The body metric definitions changed after the requested time. */
@JsonClass(generateAdapter = true)
data class BodyMetricDefinitionGetResponse(
    override var statuscode: Int = 0,
    override var statusmessage: String = "",
    override var result_count: Long = 0,
    override var timestamp: Long = 0,
    override var result: List<BodyMetricDefinitionJsonModel> = emptyList()
) : BaseApiGetResponseV0
