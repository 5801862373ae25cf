/*
 * Maps body metric definitions between database cursor rows, API JSON models and ContentValues for
 * writing. fromCursor and toContentValues share the column names, with "ord" for order, unit_type
 * as UnitType.value and the flags as integers, so rows written here can be read back by
 * fromCursor. An unknown unit type code becomes InvalidCursorException for a row and
 * InvalidJsonModelException for JSON. toEntities catches the JSON exception for each item, so one
 * bad definition does not drop the whole list.
 */
package velrato.android.common.domain.model.bodymetricdefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.InvalidJsonModelException
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.logging.Logger
import javax.inject.Inject

class BodyMetricDefinitionMapper @Inject constructor() :
    Mapper.CursorMapper<BodyMetricDefinition>,
    Mapper.JsonModelMapper<BodyMetricDefinitionJsonModel, BodyMetricDefinition>,
    Mapper.ContentValuesMapper<BodyMetricDefinition> {

    /**
     * Keeps input order and leaves out invalid items after logging them, so three models with one
     * bad unit type give two definitions; empty input gives an empty list.
     */
    override fun toEntities(jsonModels: List<BodyMetricDefinitionJsonModel>): List<BodyMetricDefinition> {
        val bodyMetricDefinitionList = ArrayList<BodyMetricDefinition>()
        for (jsonModel in jsonModels) {
            try {
                val bodyMetricDefinition = toEntity(jsonModel)
                bodyMetricDefinitionList.add(bodyMetricDefinition)
            } catch (e: InvalidJsonModelException) {
                Logger.log(e)
            }

        }
        return bodyMetricDefinitionList
    }

    override fun fromCursor(cursor: Cursor): BodyMetricDefinition {
        try {
            // Type and name are required. A null there throws NullPointerException, which the
            // handler below does not catch, because it only catches UnsupportedUnitType.
            val type = CursorHelper.getString(cursor, "type")!!
            val name = CursorHelper.getString(cursor, "name")!!
            val unitType = BodyMetricDefinition.UnitType.fromValue(
                CursorHelper.getInt(
                    cursor,
                    "unit_type"
                )
            )
            // Missing unit labels become empty strings, matching toEntity, so the definition never
            // holds null labels.
            val unitMetric = CursorHelper.getString(cursor, "unit_metric") ?: ""
            val unitImperial = CursorHelper.getString(cursor, "unit_imperial") ?: ""
            val order = CursorHelper.getInt(cursor, "ord")
            val max = CursorHelper.getInt(cursor, "max")
            // The stored float is rebuilt through Increment.create, mirroring the
            // increment.increment written by toContentValues.
            val increment: Increment =
                Increment.create(CursorHelper.getFloat(cursor, "increment"))
            val isProOnly = CursorHelper.getBoolean(cursor, "pro_only")
            val isReadOnly = CursorHelper.getBoolean(cursor, "read_only")

            return BodyMetricDefinition(
                type,
                name,
                unitType,
                unitMetric,
                unitImperial,
                order,
                max,
                increment,
                isProOnly,
                isReadOnly
            )
        } catch (unsupportedUnitType: BodyMetricDefinition.UnitType.UnsupportedUnitType) {
            // The stack trace is printed, then the error is rethrown as the cursor exception type
            // the Mapper contract declares.
            unsupportedUnitType.printStackTrace()
            throw InvalidCursorException(unsupportedUnitType)
        }

    }

    @Throws(InvalidJsonModelException::class)
    override fun toEntity(jsonModel: BodyMetricDefinitionJsonModel): BodyMetricDefinition {
        try {
            val type = jsonModel.type
            val name = jsonModel.name
            // An out-of-range code such as 7 raises UnsupportedUnitType, which is turned into
            // InvalidJsonModelException below.
            val unitType = BodyMetricDefinition.UnitType.fromValue(jsonModel.unit_type)
            val unitMetric = jsonModel.unit_metric ?: ""
            val unitImperial = jsonModel.unit_imperial ?: ""
            val order = jsonModel.order
            val max = jsonModel.max
            val increment = Increment.create(jsonModel.increment)
            // Only exactly 1 counts as true; 0, 2 or any other number is false.
            val isProOnly = jsonModel.pro_only == 1
            val isReadOnly = jsonModel.read_only == 1

            return BodyMetricDefinition(
                type,
                name,
                unitType,
                unitMetric,
                unitImperial,
                order,
                max,
                increment,
                isProOnly,
                isReadOnly
            )
        } catch (e: BodyMetricDefinition.UnitType.UnsupportedUnitType) {
            throw InvalidJsonModelException(e)
        }

    }

    override fun toContentValues(bodyMetricDefinition: BodyMetricDefinition): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("type", bodyMetricDefinition.type)
        contentValues.put("name", bodyMetricDefinition.name)
        // Stores the enum's integer value, which fromValue maps back by position when the row is
        // read.
        contentValues.put("unit_type", bodyMetricDefinition.unitType.value)
        contentValues.put("unit_metric", bodyMetricDefinition.unitMetric)
        contentValues.put("unit_imperial", bodyMetricDefinition.unitImperial)
        contentValues.put("ord", bodyMetricDefinition.order)
        contentValues.put("max", bodyMetricDefinition.max)
        // The raw increment float is stored so that fromCursor can rebuild it through
        // Increment.create.
        contentValues.put("increment", bodyMetricDefinition.increment.increment)
        // Flags are written as 1 or 0, the same encoding the JSON model uses for pro_only and
        // read_only.
        contentValues.put("pro_only", if (bodyMetricDefinition.isProOnly) 1 else 0)
        contentValues.put("read_only", if (bodyMetricDefinition.isReadOnly) 1 else 0)
        return contentValues
    }
}
