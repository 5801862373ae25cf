/*
 * Parses one activity definition from an org.json object eagerly in the constructor, reading each
 * property once into a val. Only actdefid is required: getLong throws JSONException when it is
 * missing or not a number, which fails construction. The rest use opt reads: missing ints give 0,
 * missing plain strings give an empty string, and the optText, strings and ints helpers give null.
 */
package velrato.android.activity_core.domain.api.activitydefinition.jsonmodel

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** An activity definition as the server (or the preload file) sends it. */
class ActivityDefinitionJsonModel(json: JSONObject) : JsonModel {
    val id: Long = json.getLong("actdefid")
    val name: String = json.optString("name")
    val description: String? = optText(json, "description")
    val urlId: String = json.optString("url_id")
    val addable: Int = json.optInt("addable")
    val search: String = json.optString("search")
    val activityType: Int = json.optInt("activitytype")
    val contentType: Int = json.optInt("content_type")
    val difficulty: Int = json.optInt("difficulty")
    val equipment: String? = optText(json, "equipment")
    val equipmentKeys: List<String>? = strings(json.optJSONArray("equipment_keys"))
    val muscPrim: String? = optText(json, "musc_prim")
    val muscPrimKeys: List<String>? = strings(json.optJSONArray("musc_prim_keys"))
    val muscSec: String? = optText(json, "musc_sec")
    val muscSecKeys: List<String>? = strings(json.optJSONArray("musc_sec_keys"))
    val durationSeconds: Int = json.optInt("def_duration")
    val video: String? = optText(json, "video")
    val videoFemale: String? = optText(json, "video_female")
    val still: String? = optText(json, "still")
    val stillFemale: String? = optText(json, "still_female")
    val thumbnail: String? = optText(json, "thumbnail")
    val thumbnailFemale: String? = optText(json, "thumbnail_female")
    val ord: Int = json.optInt("ord")
    val gps: Int = json.optInt("gps")
    /**
     * A missing or non-numeric met gives 0.
     */
    val met: Float = json.optDouble("met", 0.0).toFloat()
    /**
     * null when the key is absent or holds JSON null; a present value that is not a number throws
     * JSONException.
     */
    val clubId: Long? = if (json.has("club_id") && !json.isNull("club_id")) json.getLong("club_id") else null
    val pro: Int = json.optInt("pro")
    val usesWeights: Int = json.optInt("usesweights")
    val readonly: Int = json.optInt("readonly")
    val isClass: Int = json.optInt("is_class")
    val hasDistance: Int = json.optInt("hasdistance")
    val has3dAnimation: Int = json.optInt("has_3d_animation")
    /**
     * null only when the key is absent. A present value goes through optDouble, which gives NaN
     * when it is not a number.
     */
    val avatarRotation: Float? = if (json.has("avatar_rotation")) json.optDouble("avatar_rotation").toFloat() else null
    val avatarScale: Float? = if (json.has("avatar_scale")) json.optDouble("avatar_scale").toFloat() else null
    val isYoga: Int = json.optInt("is_yoga_activity")
    val isStanding: Int = json.optInt("is_standing_animation")
    /**
     * True only for def_set_type 1; an absent key gives 0 and so false.
     */
    val isSecondsSetType: Boolean = json.optInt("def_set_type") == 1
    val reps: List<Int>? = ints(json.optJSONArray("def_reps"))
    val secondsInSets: List<Int>? = ints(json.optJSONArray("def_seconds_in_sets"))
    val restsAfterSets: List<Int>? = ints(json.optJSONArray("def_rests_after_sets"))
    val restAfterExercise: Int = json.optInt("rest_after_exercise")
    val youtubeId: String? = optText(json, "youtube_id")
    val youtubeIdFemale: String? = optText(json, "youtube_id_female")
    val instructionStrings: List<String>? = strings(json.optJSONArray("instructions"))
    val externalContentId: String? = optText(json, "external_content_id")
    val category: String? = optText(json, "category")
    val deleted: Int = json.optInt("deleted")

    /**
     * isNull is true for both a missing key and JSON null, so both give null. Other values come
     * back as their string form.
     */
    private fun optText(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.optString(key, null)

    /**
     * An absent array gives null and an empty array gives an empty list; otherwise the list has
     * the same length as the JSON array.
     */
    private fun strings(array: JSONArray?): List<String>? = array?.let { List(it.length()) { index -> it.getString(index) } }

    /**
     * getInt throws JSONException on an element that is not a number, which fails the whole
     * constructor.
     */
    private fun ints(array: JSONArray?): List<Int>? = array?.let { List(it.length()) { index -> it.getInt(index) } }
}
