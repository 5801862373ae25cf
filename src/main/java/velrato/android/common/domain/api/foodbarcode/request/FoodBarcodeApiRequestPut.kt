/*
 * A PUT request that links a barcode to a food definition. The path comes from the definition's
 * url id, for example "abc" gives "food/definition/abc/barcode", and the body is whatever JSON the
 * request body object builds.
 */
package velrato.android.common.domain.api.foodbarcode.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

/** Links a barcode to the food definition with url id [FoodDefinition.urlId]. */
class FoodBarcodeApiRequestPut(
    private val requestBody: FoodBarcodeJsonRequestBody,
    private val foodDefinition: FoodDefinition
) : ApiRequestPut() {

    override fun getPath(): String = "food/definition/${foodDefinition.urlId}/barcode"

    override fun buildJsonBody(): JSONObject = requestBody.toJson()
}
