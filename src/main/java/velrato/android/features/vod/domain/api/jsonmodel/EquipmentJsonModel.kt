/*
 * An equipment entry from the catalogue JSON: a required ID plus a name read from the capitalised
 * Name key.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EquipmentJsonModel(
    override val ID: Int,
    @Json(name = "Name") val name: String
) : IdentifiableJsonModel
