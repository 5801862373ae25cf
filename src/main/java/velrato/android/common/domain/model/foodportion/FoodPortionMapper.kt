/*
 * Maps food portions between server JSON, database rows and ContentValues. It implements the
 * Mapper interfaces without extending the Mapper base class. The cursor reader tolerates missing
 * columns for the id, link and default-flag fields, and the writer turns zero ids into SQL NULL.
 */
package velrato.android.common.domain.model.foodportion

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.foodportion.jsonmodel.FoodPortionJsonModel
import velrato.android.common.domain.api.foodportion.requestbody.FoodPortionJsonRequestBody
import javax.inject.Inject

class FoodPortionMapper @Inject constructor() :
    Mapper.JsonModelMapper<JsonModel, Any>,
    Mapper.JsonRequestBodyMapper<FoodPortionJsonRequestBody, FoodPortion>,
    Mapper.ContentValuesMapper<FoodPortion>,
    Mapper.CursorMapper<Any> {

    /**
     * Each element is cast to FoodPortionJsonModel, so any other JsonModel subtype throws
     * ClassCastException.
     */
    override fun toEntities(jsonModels: List<JsonModel>): List<Any> {
        return jsonModels.map {
            toFoodPortion(it as FoodPortionJsonModel)
        }
    }

    /**
     * Only the server-side fields are passed here. localFoodId and localId are not set, so they
     * keep whatever defaults FoodPortion gives them.
     */
    fun toFoodPortion(jsonModel: FoodPortionJsonModel): FoodPortion {
        return FoodPortion(
            jsonModel.id,
            jsonModel.name,
            jsonModel.weight,
            jsonModel.amount,
            jsonModel.unit,
            jsonModel.isDefault
        )
    }

    /**
     * name, weight, amount and unit are read without checking their column index, so the query
     * must select those columns. portion_default, portion_id, local_food_id and _id are optional:
     * when getColumnIndex returns -1 for one of them, it falls back to false, 0, 0 or 0
     * respectively.
     */
    override fun fromCursor(cursor: Cursor): Any {
        val name = cursor.getString(cursor.getColumnIndex("portion_name"))
        val weight = cursor.getInt(cursor.getColumnIndex("portion_weight"))
        val amount = cursor.getDouble(cursor.getColumnIndex("portion_amount"))
        val unit = cursor.getString(cursor.getColumnIndex("portion_unit"))
        val defaultColIndex = cursor.getColumnIndex("portion_default")
        val portionIdColIndex = cursor.getColumnIndex("portion_id")
        val localFoodIdColIndex = cursor.getColumnIndex("local_food_id")
        val idColIndex = cursor.getColumnIndex("_id")
        // The default flag is true only when the column holds exactly 1.
        val defaultFlag = if (defaultColIndex != -1) cursor.getInt(defaultColIndex) == 1 else false
        val portionId = if (portionIdColIndex != - 1) cursor.getInt(portionIdColIndex) else 0
        val localFoodId = if (localFoodIdColIndex != - 1) cursor.getInt(localFoodIdColIndex).toLong() else 0L
        val id = if (idColIndex != -1) cursor.getInt(idColIndex) else 0

        val portion = FoodPortion(
            portionId,
            name,
            weight,
            amount,
            unit,
            defaultFlag
        )
        // The two local ids are not constructor parameters, so they are assigned after the portion
        // is built.
        portion.localFoodId = localFoodId
        portion.localId = id.toLong()

        return portion
    }

    override fun toEntity(model: JsonModel): Any {
        return toFoodPortion(model as FoodPortionJsonModel)
    }

    override fun toContentValues(foodPortion: FoodPortion): ContentValues {
        // A null name is stored as an empty string.
        val name: String = foodPortion.name?.let {
            it
        } ?: run {
            ""
        }

        val portion = ContentValues()
        // A portion id of 0 is written as SQL NULL rather than 0; the same rule puts NULL into _id
        // when localId is 0.
        portion.put("portion_id", if (foodPortion.portionId == 0) null else foodPortion.portionId)
        portion.put("portion_name", name)
        portion.put("portion_weight", foodPortion.weight)
        portion.put("portion_amount", foodPortion.amount)
        portion.put("portion_unit", foodPortion.unit)
        portion.put("portion_default", foodPortion.isDefault)
        portion.put("_id", if (foodPortion.localId != 0L) foodPortion.localId else null)
        portion.put("local_food_id", foodPortion.localFoodId)
        // timestamp_edit is always the current time in whole seconds at mapping time, not a value
        // carried by the portion; for example, 5,999 ms becomes 5 through integer division.
        portion.put("timestamp_edit", System.currentTimeMillis() / 1000)

        return portion
    }
}
