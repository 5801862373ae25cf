/*
 * Holds a video's images as read from JSON: only the required Thumb string.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImagesJsonModel(
    @Json(name = "Thumb") val thumb: String
)
