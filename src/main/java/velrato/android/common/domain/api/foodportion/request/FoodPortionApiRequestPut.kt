/*
 * Sends one portion as a PUT to the portion path of a food definition, with the JSON from
 * requestBody as the body.
 */
package velrato.android.common.domain.api.foodportion.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.foodportion.requestbody.FoodPortionJsonRequestBody
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Adds a portion to the food definition with url id [FoodDefinition.urlId]. */
class FoodPortionApiRequestPut(
    private val requestBody: FoodPortionJsonRequestBody,
    private val foodDefinition: FoodDefinition
) : ApiRequestPut() {

    /**
     * Built again on every call from the current foodDefinition.
     */
    override fun getPath(): String = "food/definition/${foodDefinition.urlId}/portion"

    override fun buildJsonBody(): JSONObject = requestBody.toJson()
}
