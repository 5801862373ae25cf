package velrato.android.common.domain.api.foodbarcode.requestbody

import org.json.JSONObject
import velrato.android.common.domain.model.foodbarcode.FoodBarcode

/** The barcode to link to a food definition. */
class FoodBarcodeJsonRequestBody(val foodBarcode: FoodBarcode) {
    fun toJson(): JSONObject = JSONObject().put("barcode", foodBarcode.barcode)
}
