/*
 * Turns a FoodPortion into the JSON object that stores it. The name, weight, amount and unit are
 * copied as they are, while isDefault is sent as the integer 1 or 0.
 */
package velrato.android.common.domain.api.foodportion.requestbody

import org.json.JSONObject
import velrato.android.common.domain.model.foodportion.FoodPortion

/** A portion of a food definition to store. */
class FoodPortionJsonRequestBody(val foodPortion: FoodPortion) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("name", foodPortion.name)
        put("weight", foodPortion.weight)
        put("amount", foodPortion.amount)
        put("unit", foodPortion.unit)
        put("is_default", if (foodPortion.isDefault) 1 else 0)
    }
}
