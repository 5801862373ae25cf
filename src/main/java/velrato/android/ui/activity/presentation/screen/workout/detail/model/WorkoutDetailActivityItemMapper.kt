/*
 * Turns one cursor row of joined activity-instance and definition columns into a
 * WorkoutDetailActivityItem. activityMapper first reads the instance, and the row's activity type
 * id is then resolved to a Type. Calories come from the instance, the type and the "met" column.
 * The remaining display fields come from the ActivityItemMapper helpers and CursorHelper. An
 * unknown type id is rethrown as InvalidCursorException.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class WorkoutDetailActivityItemMapper @Inject constructor() : ActivityItemMapper(), Mapper.CursorMapper<WorkoutDetailActivityItem> {

    @Inject
    lateinit var activityMapper: ActivityMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    override fun fromCursor(cursor: Cursor): WorkoutDetailActivityItem {
        // Runs outside the try, so failures while reading the instance reach the caller unwrapped.
        val activityInstance = activityMapper.fromCursor(cursor)
        try {
            val activityType = Type.fromId(getActivityType(cursor))
            // The "met" column is read by name, so the query must select a column with that exact
            // name.
            val calories: Int = activityCalorieCalculator.calculateCalories(activityInstance, activityType, CursorHelper.getFloat(cursor, "met"))
            return WorkoutDetailActivityItem(
                getActivityId(cursor),
                getActivityDefinitionId(cursor),
                getThumbnail(cursor),
                R.drawable.ic_activity_default,
                getName(cursor),
                getSetDescription(cursor),
                getEquipment(cursor),
                isPro(cursor),
                dayId = CursorHelper.getInt(cursor, ActivityTable.dayIdColumn),
                primaryMuscleGroupKeys = CursorHelper.getStringList(cursor, "musc_prim_keys"),
                secondaryMuscleGroupKeys = CursorHelper.getStringList(cursor, "musc_sec_keys"),
                activityType = activityType,
                calories = calories,
                activityInstance = activityInstance
            )
        } catch (e: Type.UnknownActivityDefinitionType) {
            // Wraps the unknown-type error so callers only handle the cursor exception type.
            throw InvalidCursorException(e)
        }
    }
}
