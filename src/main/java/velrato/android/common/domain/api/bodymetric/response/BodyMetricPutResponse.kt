package velrato.android.common.domain.api.bodymetric.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel

/** The stored body metric, with the id the server gave it. */
@JsonClass(generateAdapter = true)
data class BodyMetricPutResponse(
    var statuscode: Int = 0,
    var statusmessage: String = "",
    var timestamp: Long = 0,
    var result: BodyMetricJsonModel? = null
)
