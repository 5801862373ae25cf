/*
 * Converts food instance records between three shapes: server JSON models, database rows read
 * through a Cursor, and ContentValues for writing rows back. The JSON path fills only the fields
 * the server model carries. It leaves the local ids at zero and the deleted and dirty flags false.
 * toContentValues uses the same column names that fromCursor reads, but it leaves out key columns
 * whose value means "not set".
 */
package velrato.android.common.domain.model.foodinstance

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.foodinstance.jsonmodel.FoodInstanceJsonModel
import velrato.android.common.domain.api.foodinstance.requestbody.FoodInstanceJsonRequestBody
import java.util.UUID
import javax.inject.Inject

class FoodInstanceMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<JsonModel, Any>,
    Mapper.JsonRequestBodyMapper<FoodInstanceJsonRequestBody, FoodInstance>,
    Mapper.ContentValuesMapper<FoodInstance>,
    Mapper.CursorMapper<Any> {

    /**
     * Each element is cast to FoodInstanceJsonModel, so a list holding any other JsonModel subtype
     * throws ClassCastException at the first mismatch; toEntity below casts the same way.
     */
    override fun toEntities(jsonModels: List<JsonModel>): List<Any> {
        return jsonModels.map {
            toFoodInstance(it as FoodInstanceJsonModel)
        }
    }

    /**
     * Zero is passed for the local row id, the local food id and the local portion id because the
     * server model has none of them. foodId is turned into a string to match the food_id column
     * that fromCursor reads with getString. eaten becomes true only for exactly 1, so 0, 2 or -1
     * all give false. date and timestampEdit arrive as seconds.
     */
    fun toFoodInstance(jsonModel: FoodInstanceJsonModel): FoodInstance {
        return FoodInstance(
            0,
            jsonModel.id.toLong(),
            jsonModel.foodId.toString(),
            0,
            Timestamp.fromSeconds(jsonModel.date.toLong()),
            Timestamp.fromSeconds(jsonModel.timestampEdit.toLong()),
            jsonModel.portionId,
            0,
            jsonModel.amount,
            jsonModel.eaten == 1,
            jsonModel.eatTime.toLong(),
            jsonModel.weight,
            false,
            false,
            jsonModel.clientId
        )
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. date and timestamp_edit hold seconds and are wrapped back into Timestamp,
     * which mirrors the toSeconds calls in toContentValues.
     */
    override fun fromCursor(cursor: Cursor): Any {
        return FoodInstance(
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getLong(cursor, "inst_id"),
            CursorHelper.getString(cursor, "food_id"),
            CursorHelper.getLong(cursor, "local_food_id"),
            Timestamp.fromSeconds(CursorHelper.getLong(cursor, "date")),
            Timestamp.fromSeconds(CursorHelper.getLong(cursor, "timestamp_edit")),
            CursorHelper.getInt(cursor, "portion_id"),
            CursorHelper.getInt(cursor, "local_portion_id").toLong(),
            CursorHelper.getDouble(cursor, "amount"),
            CursorHelper.getBoolean(cursor, "eaten"),
            CursorHelper.getLong(cursor, "eattime"),
            CursorHelper.getDouble(cursor, "weight"),
            CursorHelper.getBoolean(cursor, "deleted"),
            CursorHelper.getBoolean(cursor, "dirty"),
            CursorHelper.getString(cursor, "client_id")
        )
    }

    override fun toEntity(model: JsonModel): Any {
        return toFoodInstance(model as FoodInstanceJsonModel)
    }

    override fun toContentValues(foodInstance: FoodInstance): ContentValues {
        val values = ContentValues()

        val id = foodInstance.localId
        val foodId = foodInstance.foodId
        val localFoodId = foodInstance.localFoodId

        // Zero and null mean "not set", so _id, food_id and local_food_id are written only when
        // present. An update built from these values therefore leaves those stored columns
        // untouched instead of overwriting them with 0 or NULL.
        if (id != 0L) {
            values.put("_id", id)
        }
        if (foodId != null) {
            values.put("food_id", foodId)
        }
        if (localFoodId != 0L) {
            values.put("local_food_id", localFoodId)
        }

        val instId = foodInstance.instanceId
        // Only a positive server id is written; with 0 or a negative id, inst_id is left out
        // entirely.
        if (instId > 0) {
            values.put("inst_id", instId)
        }
        values.put("portion_id", foodInstance.portionId)
        values.put("local_portion_id", foodInstance.localPortionId)
        values.put("weight", foodInstance.weight)
        values.put("amount", foodInstance.amount)

        // dirty and deleted are stored explicitly as 1/0, while eaten goes in through
        // ContentValues as a Boolean. fromCursor reads all three back with
        // CursorHelper.getBoolean.
        values.put("dirty", if (foodInstance.dirty) 1 else 0)
        values.put("eaten", foodInstance.eaten)
        values.put("eattime", foodInstance.eatTime)
        values.put("deleted", if (foodInstance.deleted) 1 else 0)
        values.put("date", foodInstance.date.toSeconds())
        values.put("timestamp_edit", foodInstance.timestampEdit.toSeconds())

        // A missing client id is replaced by a newly generated one
        values.put("client_id",
            if (TextUtils.isEmpty(foodInstance.clientId)) {
                // TextUtils.isEmpty treats both null and "" as missing. The generated id exists
                // only in the returned ContentValues and foodInstance is not changed, so two calls
                // for the same instance with an empty client id produce two different ids.
                UUID.randomUUID().toString()
            } else {
                foodInstance.clientId
            }
        )

        return values
    }
}
