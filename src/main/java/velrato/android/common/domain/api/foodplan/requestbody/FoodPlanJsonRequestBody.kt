package velrato.android.common.domain.api.foodplan.requestbody

import org.json.JSONObject
import velrato.android.common.domain.model.foodplan.FoodPlan

/** A food plan as sent to the API; the JSON keys are the ones FoodPlanJsonModel reads. */
class FoodPlanJsonRequestBody(val foodPlan: FoodPlan) {
    fun toJson(): JSONObject = JSONObject().put("id", foodPlan.serverId).put("user_id", foodPlan.userId).put("calories", foodPlan.calories)
}
