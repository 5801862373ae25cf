/*
 * Turns a food definition and a content language into the JSON object that the food definition PUT
 * requests send. It keeps the remote id apart from the JSON so those requests can build their
 * paths from it.
 */
package velrato.android.common.domain.api.fooddefinition.requestbody

import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject

class FoodDefinitionJsonRequestBody(foodDefinition: FoodDefinition, contentLanguage: String) : JsonObject() {

    @JvmField
    var remoteId: String? = null

    init {
        try {
            remoteId = foodDefinition.remoteId
            put("name", foodDefinition.title)
            put("brand", foodDefinition.brandName)
            put("searchfield", foodDefinition.searchField)
            // A null image path is replaced by a fixed placeholder image path, so the image key is
            // always present.
            put("image", if (foodDefinition.imagePath == null)
                "/images/no-food.jpg"
            else
                foodDefinition.imagePath)
            put("type", foodDefinition.type)
            put("language", contentLanguage)

            val metaData = foodDefinition.metaData
            // description is left out when the metadata is null or empty.
            if (metaData != null && !metaData.isEmpty()) {
                put("description", foodDefinition.metaData)
            }

            val resource = foodDefinition.resource
            if (resource != null) {
                // Sent as group_code only when resource is present, converted with toInt().
                put("group_code", resource.toInt())
            }

            put("nutrition_values", JSONObject(foodDefinition.nutritionValues))

            val mealProducts = foodDefinition.mealProducts
            if (mealProducts != null) {
                put("meal_products", JSONObject(mealProducts))
            }
        } catch (e: JSONException) {
            // The exception is logged and swallowed, so the body keeps only the fields put before
            // the failure.
            Logger.log(e)
        }

    }
}
