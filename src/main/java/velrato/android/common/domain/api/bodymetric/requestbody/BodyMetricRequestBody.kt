/*
 * Carries one body metric reading as the JSON body sent to the server; unit is the only property
 * allowed to be null.
 */
package velrato.android.common.domain.api.bodymetric.requestbody

import com.squareup.moshi.JsonClass

import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class BodyMetricRequestBody(
    val user_id: Long,
    val timestamp: Long,
    val type: String,
    val unit: String?,
    val value: String,
    val manual: Boolean
) : JsonModel
