package velrato.android.common.domain.api.bodymetricdefinition.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** A body metric definition as the API (and the preload file) sends it. */
@JsonClass(generateAdapter = true)
data class BodyMetricDefinitionJsonModel(
    val type: String = "",
    val name: String = "",
    val unit_type: Int = 0,
    val unit_metric: String? = null,
    val unit_imperial: String? = null,
    val order: Int = 0,
    val max: Int = 0,
    val increment: Float = 1f,
    val pro_only: Int = 0,
    val read_only: Int = 0
) : JsonModel
