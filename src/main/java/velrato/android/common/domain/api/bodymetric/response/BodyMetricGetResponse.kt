package velrato.android.common.domain.api.bodymetric.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** The body metrics of a user, changed after the requested time. */
@JsonClass(generateAdapter = true)
data class BodyMetricGetResponse(
    override var statuscode: Int = 0,
    override var statusmessage: String = "",
    override var result_count: Long = 0,
    override var timestamp: Long = 0,
    override var result: List<BodyMetricJsonModel> = emptyList()
) : BaseApiGetResponseV0
