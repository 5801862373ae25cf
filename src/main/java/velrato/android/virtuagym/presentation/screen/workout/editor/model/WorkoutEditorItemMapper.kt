/*
 * Cursor mapper for the workout editor: each joined row of activity and activity definition
 * columns becomes an editor activity item that also carries the full Activity mapped from the same
 * row.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.database.Cursor

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Maps activities from the internal storage to list items.
 */
class WorkoutEditorItemMapper @Inject constructor() : ActivityItemMapper(), Mapper.CursorMapper<WorkoutEditorActivityItem> {
    /**
     * Field-injected, so it must be set before fromCursor runs.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): WorkoutEditorActivityItem {
        // The day id is read directly from the activity table column; the other fields come from
        // the inherited ActivityItemMapper helpers.
        val dayId = CursorHelper.getInt(cursor, ActivityTable.dayIdColumn)
        val itemUniqueId = getActivityId(cursor)
        val activityDefinitionIdLong = getActivityDefinitionId(cursor)
        val imageUrl = getThumbnail(cursor)
        val category = getName(cursor)
        val description = getSetDescription(cursor)
        val equipment = getEquipment(cursor)
        val pro = isPro(cursor)
        val type = getActivityType(cursor)
        val activity = activityMapper.fromCursor(cursor)
        // The default activity drawable is passed with each item, next to its thumbnail URL.
        return WorkoutEditorActivityItem(
            itemUniqueId, activityDefinitionIdLong,
            imageUrl, R.drawable.ic_activity_default, category, description, equipment,
            pro, dayId, type, activity
        )
    }
}
