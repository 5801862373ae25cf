/*
 * An instructor as read from JSON, usable as a filter option through its ID.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstructorJsonModel(
    override val ID: Int,
    @Json(name = "FirstName") val firstName: String,
    @Json(name = "LastName") val lastName: String,
    @Json(name = "FullName") val fullName: String?
) : IdentifiableJsonModel {
    /**
     * Falls back to first and last name joined by a space when FullName is null, e.g. FirstName
     * "A" and LastName "B" give "A B".
     */
    val name: String
        get() = fullName ?: "$firstName $lastName"
}
