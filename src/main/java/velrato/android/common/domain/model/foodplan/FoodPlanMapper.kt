/*
 * Maps diet plans between server JSON, database rows and ContentValues. Both read paths,
 * fromCursor and toFoodPlan, build the preferred weight from a bare number plus a unit taken from
 * the global metric preference at call time. toContentValues stores only the number, so the unit
 * is never persisted. Timestamps move as seconds in every direction. Plans built from JSON have a
 * null local id and dirty false, while plans from the cursor keep their _id and their stored dirty
 * flag.
 */
package velrato.android.common.domain.model.foodplan

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.requestbody.FoodPlanJsonRequestBody
import javax.inject.Inject

class FoodPlanMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<JsonModel, Any>,
    Mapper.JsonRequestBodyMapper<FoodPlanJsonRequestBody, FoodPlan>,
    Mapper.ContentValuesMapper<FoodPlan>,
    Mapper.CursorMapper<Any> {

    /**
     * Reads the row at the cursor's current position. There are two id columns: _id is the local
     * row and id is the server id, which toContentValues writes back under id.
     */
    override fun fromCursor(cursor: Cursor): Any {
        val dietId = CursorHelper.getString(cursor, "diet_id")
        val diet = Diet.fromValue(dietId)
        val prefWeight = CursorHelper.getFloat(cursor, "pref_weight")
        // The unit comes from the current preference, not from the row. A stored pref_weight of 80
        // becomes Weight(80, KG) when prefs.isMetric is true and Weight(80, LBS) otherwise, and no
        // conversion is applied.
        val prefWeightUnit = if (VelratoAppBase.prefs.isMetric) { WeightUnit.KG } else { WeightUnit.LBS }
        val weight = Weight(prefWeight, prefWeightUnit)

        // start_date, end_date and both timestamps are read as Int seconds and widened to Long for
        // Timestamp.fromSeconds.
        return FoodPlan(
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getLong(cursor, "id"),
            CursorHelper.getInt(cursor, "user_id"),
            diet,
            weight,
            CursorHelper.getInt(cursor, "calories"),
            CursorHelper.getInt(cursor, "protein"),
            CursorHelper.getInt(cursor, "fats"),
            CursorHelper.getInt(cursor, "carbs"),
            CursorHelper.getInt(cursor, "daily_need"),
            Timestamp.fromSeconds(CursorHelper.getInt(cursor, "start_date").toLong()),
            Timestamp.fromSeconds(CursorHelper.getInt(cursor, "end_date").toLong()),
            CursorHelper.getInt(cursor, "workhours"),
            CursorHelper.getInt(cursor, "workdays"),
            CursorHelper.getInt(cursor, "sleeptime"),
            CursorHelper.getInt(cursor, "active_type"),
            CursorHelper.getInt(cursor, "work_type"),
            CursorHelper.getBoolean(cursor, "dirty"),
            Timestamp.fromSeconds(CursorHelper.getInt(cursor, "timestamp_created").toLong()),
            Timestamp.fromSeconds(CursorHelper.getInt(cursor, "timestamp_edit").toLong())
        )
    }

    /**
     * Every element is cast to FoodPlanJsonModel, so any other JsonModel subtype in the list
     * throws ClassCastException.
     */
    override fun toEntities(jsonModels: List<JsonModel>): List<Any> {
        return jsonModels.map {
            toFoodPlan(it as FoodPlanJsonModel)
        }
    }

    /**
     * Fields are copied one to one. The local row id is null because the JSON has none, and dirty
     * is false.
     */
    fun toFoodPlan(jsonModel: FoodPlanJsonModel): FoodPlan {
        val id = jsonModel.id
        val userId = jsonModel.user_id
        val diet = Diet.fromValue(jsonModel.diet_id)
        val prefWeight = jsonModel.pref_weight
        // This follows the same rule as fromCursor: the server number is paired with KG or LBS
        // from the current preference. It is only labelled with that unit, not converted.
        val prefWeightUnit = if (VelratoAppBase.prefs.isMetric) { WeightUnit.KG } else { WeightUnit.LBS }
        val weight = Weight(
            prefWeight,
            prefWeightUnit
        )
        val calories = jsonModel.calories
        // protein, fats and carbs may be null in the JSON and default to 0; the other numeric
        // fields are passed through without a default.
        val protein = jsonModel.protein ?: 0
        val fats = jsonModel.fats ?: 0
        val carbs = jsonModel.carbs ?: 0
        val dailyNeed = jsonModel.daily_need
        // start_date, end_date, timestamp_created and timestamp_edit all arrive as seconds.
        val startDate = Timestamp.fromSeconds(jsonModel.start_date)
        val endDate = Timestamp.fromSeconds(jsonModel.end_date)
        val workhours = jsonModel.workhours
        val workdays = jsonModel.workdays
        val sleeptime = jsonModel.sleeptime
        val activeType = jsonModel.active_type
        val workType = jsonModel.work_type
        val timestampCreated = Timestamp.fromSeconds(jsonModel.timestamp_created)
        val timestampEdit = Timestamp.fromSeconds(jsonModel.timestamp_edit)

        return FoodPlan(
            null,
            id,
            userId,
            diet,
            weight,
            calories,
            protein,
            fats,
            carbs,
            dailyNeed,
            startDate,
            endDate,
            workhours,
            workdays,
            sleeptime,
            activeType,
            workType,
            false,
            timestampCreated,
            timestampEdit
        )
    }

    override fun toEntity(model: JsonModel): Any {
        return toFoodPlan(model as FoodPlanJsonModel)
    }

    /**
     * Every column is written, including id from serverId, but _id never is, so an update built
     * from these values leaves the row's local key unchanged.
     */
    override fun toContentValues(foodPlan: FoodPlan): ContentValues {
        val plan = ContentValues()

        plan.put("id", foodPlan.serverId.toLong())
        plan.put("diet_id", foodPlan.diet.value)
        plan.put("user_id", foodPlan.userId)
        // Only the number inside prefWeight is stored and its unit is dropped; both read paths
        // attach a unit again from the current preference.
        plan.put("pref_weight", foodPlan.prefWeight.value)
        plan.put("calories", foodPlan.calories)
        plan.put("protein", foodPlan.protein)
        plan.put("fats", foodPlan.fats)
        plan.put("carbs", foodPlan.carbs)
        plan.put("daily_need", foodPlan.dailyNeed)
        plan.put("start_date", foodPlan.startDate.toSeconds())
        plan.put("end_date", foodPlan.endDate.toSeconds())
        plan.put("workdays", foodPlan.workdays)
        plan.put("workhours", foodPlan.workhours)
        plan.put("sleeptime", foodPlan.sleeptime)
        plan.put("active_type", foodPlan.activeType)
        plan.put("work_type", foodPlan.workType)
        // dirty is stored as 1/0 and read back through CursorHelper.getBoolean.
        plan.put("dirty", if (foodPlan.dirty) 1 else 0)
        plan.put("timestamp_created", foodPlan.timestampCreated.toSeconds())
        plan.put("timestamp_edit", foodPlan.timestampEdit.toSeconds())

        return plan
    }
}
