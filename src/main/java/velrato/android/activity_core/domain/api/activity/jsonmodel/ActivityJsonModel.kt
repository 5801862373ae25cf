/*
 * Mutable holder for one activity instance that Moshi fills by property name, with the names
 * matching the JSON keys exactly. Fields whose keys are absent from the JSON keep the initial
 * values below.
 */
package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** An activity instance as the server sends it; times are in seconds. */
@JsonClass(generateAdapter = true)
class ActivityJsonModel : JsonModel {
    var act_inst_id: Long? = null
    /**
     * Non-null, so a JSON null read for act_id, order, done, deleted or timestamp_edit is rejected
     * rather than stored.
     */
    var act_id: Long = 0
    var user_id: Long? = null
    var plan_id: Long? = null
    var plan_inst_id: Long? = null
    var plan_day_index: Int? = null
    var order: Int = 0
    var done: Int = 0
    var deleted: Int = 0
    var timestamp: Long? = null
    var timestamp_edit: Long = 0
    /**
     * Starts at 0 but accepts null.
     */
    var kcal: Int? = 0
    var duration: Long? = null
    var strength_duration: Long? = null
    var distance: Float? = null
    var speed: Float? = null
    var steps: Int? = null
    var rest_after_exercise: Int? = null
    var time_based: Boolean? = null
    var reps: List<Int>? = null
    var time_reps: List<Int>? = null
    var weights: List<Float>? = null
    var rest_sets: List<Int>? = null
    var note: String? = null
    var personal_note: String? = null
    var external_activity_id: String? = null
    var external_origin: String? = null
    var event_id: String? = null
    var superset_with_next_act: Boolean? = null
}
