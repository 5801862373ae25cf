package velrato.android.common.domain.api.user.requestbody

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.data.Gender

/** The fields of the current user that the app sends back to the API. */
data class UserCurrentJsonRequestBody(
    val gender: Gender,
    val birthdate: String?,
    val weightUnit: WeightUnit,
    val heightUnit: HeightUnit,
    val selectedMetrics: Set<String>,
    val language: String?,
    val contentLanguage: String?,
    val avatar: String?,
    val firstName: String?,
    val lastName: String?,
    val username: String?,
    val email: String?,
    val modified: Timestamp,
    val height: Float? = null,
    val weight: Float? = null
) {
    /** The body as the API reads it; gender and units carry their initials, as the user's answer does. */
    fun toJson(): JSONObject = JSONObject().apply {
        put("gender", gender.initial)
        put("birthdate", birthdate)
        put("weight_unit", weightUnit.initial)
        put("height_unit", heightUnit.initial)
        put("selected_metrics", JSONArray(selectedMetrics.toList()))
        put("language", language)
        put("content_lang", contentLanguage)
        put("avatar", avatar)
        put("firstname", firstName)
        put("lastname", lastName)
        put("username", username)
        put("email", email)
        put("timestamp_edit", modified.toSeconds())
        // Height and weight in the units above; each goes only when there is one to send.
        height?.let { put("length", it.toDouble()) }
        weight?.let { put("weight", it.toDouble()) }
    }
}
