/*
 * Builds a HabitActivity from one cursor row. ActivityMapper reads the base activity from the row,
 * and the activity type, met value and day columns are then read from that same row.
 */
package velrato.android.features.habits.domain.model.habitactivity

import android.database.Cursor
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

class HabitActivityMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<HabitActivity> {

    @Inject lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): HabitActivity {
        val activity = activityMapper.fromCursor(cursor)

        // A null day column makes the !! throw, so the query feeding this mapper must supply a
        // non-null day alias on every row.
        return HabitActivity(
            activity = activity,
            type = Type.fromId(CursorHelper.getInt(cursor, "activitytype")),
            met = CursorHelper.getFloat(cursor, "met"),
            day = CursorHelper.getString(cursor, "day")!!
        )
    }

}
