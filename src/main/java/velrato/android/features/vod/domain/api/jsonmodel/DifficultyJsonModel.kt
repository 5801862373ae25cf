/*
 * Difficulty record with ID, Code and Name, identified through IdentifiableJsonModel.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DifficultyJsonModel(
    override val ID: Int,
    val Code: String,
    val Name: String
) : IdentifiableJsonModel
