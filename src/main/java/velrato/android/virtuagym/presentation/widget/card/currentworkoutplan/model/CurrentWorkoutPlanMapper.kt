/*
 * Builds a WorkoutHistoryItem from the cursor's current row by column name. Start and end millis
 * are converted into Timestamps, and a null name falls back to the localized generic workout
 * string.
 */
package velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Maps a plan instance joined with its plan definition; the activity counts are filled in later.
 */
class CurrentWorkoutPlanMapper @Inject constructor() : Mapper.CursorMapper<WorkoutHistoryItem> {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * The cursor must already sit on a row that has every named column. The thumbnail may stay
     * null, since it has no fallback.
     */
    override fun fromCursor(cursor: Cursor): WorkoutHistoryItem = WorkoutHistoryItem(
        CursorHelper.getLong(cursor, "_id"),
        CursorHelper.getLong(cursor, "remote_plan_definition_id"),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, "start_date")),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, "end_date")),
        CursorHelper.getString(cursor, "name") ?: resourceRetriever.getString(R.string.workout),
        CursorHelper.getString(cursor, "thumbnail"),
        0,
        0
    )
}
