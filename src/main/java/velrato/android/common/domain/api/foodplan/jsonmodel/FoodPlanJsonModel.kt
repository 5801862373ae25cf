package velrato.android.common.domain.api.foodplan.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** A food plan as the API sends it; names are the JSON keys, times in Unix seconds. */
@JsonClass(generateAdapter = true)
class FoodPlanJsonModel : JsonModel {
    var id: Long = 0L
    var user_id: Int = 0
    var diet_id: String? = null
    var pref_weight: Float = 0f
    var calories: Int = 0
    var protein: Int? = null
    var fats: Int? = null
    var carbs: Int? = null
    var daily_need: Int = 0
    var start_date: Long = 0L
    var end_date: Long = 0L
    var workhours: Int = 0
    var workdays: Int = 0
    var sleeptime: Int = 0
    var active_type: Int = 0
    var work_type: Int = 0
    var timestamp_created: Long = 0L
    var timestamp_edit: Long = 0L
}
