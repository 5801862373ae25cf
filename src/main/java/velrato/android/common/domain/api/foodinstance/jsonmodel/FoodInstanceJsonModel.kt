/*
 * Holds one food instance as read from JSON by LoganSquare, with each annotated public field
 * mapped to a JSON key; fields missing from the input keep their zero or null defaults, so a
 * missing amount reads as 0.0.
 */
package velrato.android.common.domain.api.foodinstance.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import velrato.android.common.data.api.jsonModel.JsonModel

@JsonObject
class FoodInstanceJsonModel : JsonModel {
    @JvmField
    @JsonField
    var timestampEdit: Int = 0
    @JvmField
    @JsonField
    var amount: Double = 0.0
    @JvmField
    @JsonField
    var date: Int = 0
    @JvmField
    @JsonField
    var note: String? = null
    @JvmField
    @JsonField
    var id: Int = 0
    @JvmField
    @JsonField
    var clientId: String? = null
    @JvmField
    @JsonField
    var foodId: Int = 0
    @JvmField
    @JsonField
    var portionId: Int = 0
    @JvmField
    @JsonField
    var eaten: Int = 0
    @JvmField
    @JsonField
    var weight: Double = 0.0
    @JvmField
    @JsonField
    var eatTime: Int = 0
}
