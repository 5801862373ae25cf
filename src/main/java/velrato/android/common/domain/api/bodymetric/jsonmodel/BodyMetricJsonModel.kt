package velrato.android.common.domain.api.bodymetric.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** A body metric as the API sends it. Timestamps are Unix milliseconds. */
@JsonClass(generateAdapter = true)
data class BodyMetricJsonModel(
    val metric_id: Long? = null,
    val user_id: Long = 0,
    val timestamp: Long = 0,
    val modified: Long = 0,
    val type: String = "",
    val value: String = "0",
    val unit: String? = null,
    val manual: Boolean = false,
    val deleted: Boolean = false
) : JsonModel
