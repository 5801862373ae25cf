/*
 * Converts food definitions between JSON models, database cursor rows and ContentValues for
 * writes. The JSON path flattens the model's nutrition, meal-product, image and portion maps into
 * JSON strings, emptying each source map as it goes. Portions are handed to the injected portion
 * mapper. The cursor path reads the stored columns back, and toContentValues writes them with
 * booleans as 1 or 0 and unset optional columns left out. Field injection must finish before
 * fromFoodDefinitionJsonModel runs, because that method reads foodPortionMapper.
 */
package velrato.android.common.domain.model.fooddefinition

import android.content.ContentValues
import android.database.Cursor

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import velrato.android.common.domain.api.foodportion.jsonmodel.FoodPortionJsonModel
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import velrato.android.logging.Logger

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FoodDefinitionMapper @Inject constructor(): Mapper(), Mapper.JsonModelMapper<JsonModel, Any>, Mapper.JsonRequestBodyMapper<FoodDefinitionJsonRequestBody, FoodDefinition>, Mapper.ContentValuesMapper<FoodDefinition>, Mapper.CursorMapper<Any> {

    /**
     * Turns the portion JSON models gathered in fromFoodDefinitionJsonModel into FoodPortion
     * entities; as a lateinit field it throws if read before injection.
     */
    @Inject lateinit var foodPortionMapper: FoodPortionMapper

    @Inject lateinit var userDetails: UserDetails

    /**
     * Casts each element to FoodDefinitionJsonModel, so any other JsonModel subtype throws
     * ClassCastException; output order follows input order, and an empty list gives an empty list.
     */
    override fun toEntities(jsonModels: List<JsonModel>): List<FoodDefinition> {
        val foodDefinitions: MutableList<FoodDefinition> = mutableListOf()
        for (jsonModel in jsonModels) {
            foodDefinitions.add(fromFoodDefinitionJsonModel(jsonModel as FoodDefinitionJsonModel))
        }
        return foodDefinitions
    }

    override fun fromCursor(cursor: Cursor): Any {
        // Defaults to an empty array rather than null, so a query whose projection lacks
        // image_bitmap still gets a bitmap value.
        var imageBitmap: ByteArray? = ByteArray(0)
        val columnIndex = cursor.getColumnIndex("image_bitmap")
        if (columnIndex != -1) {
            imageBitmap = cursor.getBlob(columnIndex)
        }
        // Takes dirty and deleted as stored and the edit time from epoch milliseconds. It passes
        // null where the JSON path passes the meal-image string, so images are not restored from
        // the row.
        return FoodDefinition(
                CursorHelper.getLong(cursor, "_id"),
                CursorHelper.getString(cursor, "id"),
                CursorHelper.getString(cursor, "name"),
                CursorHelper.getString(cursor, "image"),
                CursorHelper.getDouble(cursor, "kcal"),
                CursorHelper.getInt(cursor, "user_id_owner"),
                CursorHelper.getInt(cursor, "club_ID"),
                CursorHelper.getString(cursor, "nutrition_values"),
                CursorHelper.getBoolean(cursor, "is_verified"),
                CursorHelper.getBoolean(cursor, "allowed_to_add_or_edit"),
                CursorHelper.getInt(cursor, "type"),
                CursorHelper.getString(cursor, "meal_products"),
                CursorHelper.getInt(cursor, "group_code"),
                CursorHelper.getInt(cursor, "db_id"),
                CursorHelper.getString(cursor, "brand"),
                CursorHelper.getString(cursor, "description"),
                CursorHelper.getString(cursor, "searchfield"),
                CursorHelper.getString(cursor, "url_id"),
                null,
                imageBitmap,
                CursorHelper.getBoolean(cursor, "dirty"),
                CursorHelper.getBoolean(cursor, "deleted"),
                Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),
                false)
    }

    override fun toEntity(jsonModel: JsonModel): Any {
        return fromFoodDefinitionJsonModel(jsonModel as FoodDefinitionJsonModel)
    }

    /**
     * Consumes the model: every map it reads is emptied by iterator.remove(), so a second call on
     * the same model sees empty nutrition, products and portions.
     */
    fun fromFoodDefinitionJsonModel(foodDefinitionJsonModel: FoodDefinitionJsonModel): FoodDefinition {
        var jsonObject = JSONObject()
        val nutritionIterator = foodDefinitionJsonModel.nutritionValues.iterator()
        // Values are stored as strings; a JSONException stops the loop at that entry and keeps
        // what was copied so far.
        try {
            while (nutritionIterator.hasNext()) {
                val nutrition = nutritionIterator.next()
                jsonObject.put(nutrition.key.toString(), nutrition.value.toString())
                nutritionIterator.remove()
            }
        } catch (e: JSONException) {
            Logger.log(e)
        }

        // Stays null when the model has no product map and is reset to null when the map is empty,
        // so mealProducts is set only when at least one product exists.
        var combinedProductsJs: JSONObject? = null
        foodDefinitionJsonModel.mealProducts?.let {
            combinedProductsJs = JSONObject()
            val productIterator = it.iterator()
            if (productIterator.hasNext()) {
                try {
                    while (productIterator.hasNext()) {
                        val item = productIterator.next()
                        val model = item.value

                        // Each product becomes an object under its key. For example, key 12 with
                        // portionId 4, amount 2 and weight 150 gives
                        // {"12":{"portion_id":4,"amount":2,"weight":150}}.
                        val portionJs = JSONObject()
                        portionJs.put("portion_id", model.portionId)
                        portionJs.put("amount", model.amount)
                        portionJs.put("weight", model.weight)

                        combinedProductsJs!!.put(item.key.toString(), portionJs)
                        productIterator.remove()
                    }
                } catch (e: JSONException) {
                    Logger.log(e)
                }
            } else {
                combinedProductsJs = null
            }
        }

        var mealImages: JSONArray? = null
        foodDefinitionJsonModel.images?.let {
            mealImages = JSONArray()
            for (image in it) {
                mealImages!!.put(image)
            }
        }

        val portionMapper = foodPortionMapper
        var portions: List<FoodPortion>? = null
        foodDefinitionJsonModel.portions?.let {

            val portionJsonModels = mutableListOf<FoodPortionJsonModel>()
            val portionIterator = it.iterator()
            while (portionIterator.hasNext()) {
                val item = portionIterator.next()

                val portionJsonModel = item.value
                // The map key becomes the portion id, so key "3" sets id 3; a non-numeric key
                // throws NumberFormatException, which is not caught here.
                portionJsonModel.id = Integer.parseInt(item.key.toString())
                portionJsonModels.add(portionJsonModel)

                portionIterator.remove()
            }

            // filterIsInstance drops any mapper result that is not a FoodPortion.
            portions = portionMapper.toEntities(portionJsonModels).filterIsInstance<FoodPortion>()
        }

        val nutritionValues = jsonObject.toString()
        // getDouble parses the string stored above, so a value whose toString is 52.5 gives kcal
        // 52.5. If that key is absent, or the copy loop stopped before it, this throws a
        // JSONException outside the try block.
        val kcal = jsonObject.getDouble("208")
        val mealImagesString: String? = mealImages?.toString()
        val mealProducts: String? = combinedProductsJs?.toString()
        val timestamp = Timestamp.fromMillis(foodDefinitionJsonModel.timestampEdit)

        // A null rowId marks a definition with no local row yet. dirty starts false, and deleted
        // is true only when the model's flag equals 1.
        val foodDefinition = FoodDefinition(
                null,
                foodDefinitionJsonModel.id,
                foodDefinitionJsonModel.name,
                foodDefinitionJsonModel.image,
                kcal,
                foodDefinitionJsonModel.userIdOwner,
                foodDefinitionJsonModel.clubId,
                nutritionValues,
                foodDefinitionJsonModel.isVerified,
                foodDefinitionJsonModel.allowedToAddOrEdit,
                foodDefinitionJsonModel.type,
                mealProducts,
                foodDefinitionJsonModel.groupCode,
                foodDefinitionJsonModel.dbId,
                foodDefinitionJsonModel.brand,
                foodDefinitionJsonModel.description,
                foodDefinitionJsonModel.searchField,
                foodDefinitionJsonModel.urlId,
                mealImagesString,
                null,
                false,
                foodDefinitionJsonModel.deleted == 1,
                timestamp,
                false)

        // Portions are set after construction and stay null when the model had no portion map.
        foodDefinition.portions = portions

        return foodDefinition
    }

    override fun toContentValues(foodDefinition: FoodDefinition): ContentValues {
        val values = ContentValues()
        values.put("name", foodDefinition.name)
        values.put("brand", foodDefinition.brand)
        values.put("description", foodDefinition.description)
        values.put("searchfield", foodDefinition.searchField)
        // A missing image falls back to a fixed placeholder path, so this column is never written
        // as null.
        val image: String = foodDefinition.image ?: "/images/no-food.jpg"
        values.put("image", image)
        values.put("kcal", foodDefinition.kcal)
        values.put("nutrition_values", foodDefinition.nutritionValues)
        // Booleans are written as 1 or 0.
        values.put("is_verified", if (foodDefinition.isVerified) 1 else 0)
        values.put("allowed_to_add_or_edit", if (foodDefinition.allowedToAddOrEdit) 1 else 0)
        values.put("dirty", if (foodDefinition.dirty) 1 else 0)
        values.put("type", foodDefinition.type)
        values.put("timestamp_edit", foodDefinition.timestampEdit.getMillis())
        values.put("image_bitmap", foodDefinition.imageBitmap)
        values.put("user_id_owner", foodDefinition.userIdOwner)
        values.put("club_ID", foodDefinition.clubId)
        values.put("deleted", if (foodDefinition.deleted) 1 else 0)
        // Only add the rowId if it's not 0.
        if (foodDefinition.rowId != null && foodDefinition.rowId != 0L) {
            values.put("_id", foodDefinition.rowId)
        }
        // Optional columns are put only when non-null, so on an update an unset value leaves the
        // stored column unchanged rather than clearing it.
        foodDefinition.id?.let {
            values.put("id", foodDefinition.id)
        }
        foodDefinition.urlId?.let {
            values.put("url_id", foodDefinition.urlId)
        }
        foodDefinition.groupCode?.let {
            values.put("group_code", foodDefinition.groupCode)
        }
        foodDefinition.dbId?.let {
            values.put("db_id", foodDefinition.dbId)
        }
        foodDefinition.mealProducts?.let {
            values.put("meal_products", foodDefinition.mealProducts)
        }

        // reported is written only when true; a false flag adds no key, so an update leaves the
        // stored column as it is.
        if (foodDefinition.reported) {
            values.put("reported", 1)
        }

        return values
    }
}
