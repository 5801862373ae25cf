package velrato.android.common.domain.api.foodportion.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A portion of a food definition as the API sends it. */
class FoodPortionJsonModel : JsonModel {
    var id: Int = 0
    var name: String? = null
    var weight: Int = 0
    var amount: Double = 0.0
    var unit: String? = null
    var isDefault: Boolean = false
}
