/*
 * Runs a prepared select over activity rows and turns each cursor row into a MonthCalendarItem.
 * The page presenter builds the query and reads the user id from the injected userDetails here to
 * filter rows.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.model

import android.database.Cursor
import velrato.android.common.extensions.Helpers
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class ActivityCalendarDayItemRepository @Inject constructor() : Repository<MonthCalendarItem>() {

    /**
     * This is field-injected after construction, and the presenter reads userId from it while
     * building its query.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Suspends while the select runs, then hands the cursor and a row mapper to mapToEntities.
     */
    suspend fun selectDayItems(query: SqlQueryBuilder.SqlQuery): List<MonthCalendarItem> = query
        .run { SelectDatabaseOperation(this).execute() }
        .let { cursor -> Helpers.mapToEntities(cursor, MapCursorToDayItems()) }

    inner class MapCursorToDayItems : Mapper.CursorMapper<MonthCalendarItem> {
        /**
         * A row with a non-empty event id becomes CLASSES, and a null or empty one becomes
         * EXERCISE. The stored millis become the day timestamp, so a row with no event id and done
         * true maps to EXERCISE with isDone true.
         */
        override fun fromCursor(cursor: Cursor): MonthCalendarItem = MonthCalendarItem(
            type =  CursorHelper
                .getString(cursor, ActivityTable.eventIdColumn)
                .takeIf { !it.isNullOrEmpty() }
                ?.let { MonthCalendarItemType.CLASSES }
                ?: MonthCalendarItemType.EXERCISE,
            isDone = CursorHelper.getBoolean(cursor, ActivityTable.doneColumn),
            dayTimestamp = CursorHelper
                .getLong(cursor, ActivityTable.timestampColumn)
                .let { Timestamp.fromMillis(it) }
        )
    }
}
