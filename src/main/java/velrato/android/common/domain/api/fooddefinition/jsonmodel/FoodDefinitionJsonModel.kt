/*
 * Declares the food definition shape that moves to and from JSON through LoganSquare annotations,
 * with each property bound to a snake_case key. The nested MealProductJsonModel values fill
 * mealProducts, and FoodPortionJsonModel values fill portions. Number and boolean properties start
 * at 0 or false, and most references start at null.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.foodportion.jsonmodel.FoodPortionJsonModel

/**
 * A food definition as the API sends it. nutritionValues maps nutrient codes ("208" is kcal) to
 * amounts; portions and mealProducts are keyed by portion id and product id.
 */
@JsonObject
class FoodDefinitionJsonModel : JsonModel {
    @JsonField(name = ["id"]) var id: String? = null
    @JsonField(name = ["name"]) var name: String? = null
    @JsonField(name = ["image"]) var image: String? = null
    @JsonField(name = ["images"]) var images: List<String>? = null
    @JsonField(name = ["user_id_owner"]) var userIdOwner: Int = 0
    @JsonField(name = ["club_id"]) var clubId: Int = 0
    /**
     * Unlike the two other maps, this one is non-null and starts empty. Its values are untyped, so
     * a reader must check each value's runtime type before treating it as a number.
     */
    @JsonField(name = ["nutrition_values"]) var nutritionValues: MutableMap<String, Any?> = HashMap()
    @JsonField(name = ["is_verified"]) var isVerified: Boolean = false
    @JsonField(name = ["allowed_to_add_or_edit"]) var allowedToAddOrEdit: Boolean = false
    @JsonField(name = ["type"]) var type: Int = 0
    /**
     * Nullable, unlike nutritionValues, so callers check this and portions for null before
     * iterating.
     */
    @JsonField(name = ["meal_products"]) var mealProducts: MutableMap<String, MealProductJsonModel>? = null
    @JsonField(name = ["portions"]) var portions: MutableMap<String, FoodPortionJsonModel>? = null
    @JsonField(name = ["group_code"]) var groupCode: Int = 0
    @JsonField(name = ["db_id"]) var dbId: Int = 0
    @JsonField(name = ["brand"]) var brand: String? = null
    @JsonField(name = ["description"]) var description: String? = null
    @JsonField(name = ["searchfield"]) var searchField: String? = null
    @JsonField(name = ["url_id"]) var urlId: String? = null
    @JsonField(name = ["deleted"]) var deleted: Int = 0
    @JsonField(name = ["timestamp_edit"]) var timestampEdit: Long = 0

    /** One product of a meal: which portion of it and how much. */
    @JsonObject
    class MealProductJsonModel {
        /**
         * A numeric portion id, while the keys of the portions map are strings, so matching one
         * against the other needs a conversion.
         */
        @JsonField(name = ["portion_id"]) var portionId: Int = 0
        @JsonField(name = ["amount"]) var amount: Double = 0.0
        @JsonField(name = ["weight"]) var weight: Double = 0.0
    }
}
