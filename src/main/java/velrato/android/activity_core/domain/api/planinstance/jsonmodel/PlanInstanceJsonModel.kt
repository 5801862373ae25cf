package velrato.android.activity_core.domain.api.planinstance.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** A plan instance as the server sends it; dates are in seconds. */
@JsonClass(generateAdapter = true)
class PlanInstanceJsonModel : JsonModel {
    var plan_inst_id: Long? = null
    var plan_id: Long? = null
    var user_id: Long? = null
    var start_date: Long = 0
    var end_date: Long = 0
    var deleted: Int = 0
}
