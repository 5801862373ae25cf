/*
 * For each local id, reads the activity's stored timestamp and keeps its offset from the start of
 * its own day. It then writes that offset onto the start of toDay, together with a new modified
 * time and the dirty flag. sumItems returns the total number of rows the updates changed.
 */
package velrato.android.ui.activity.domain.model.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

/** Moves activities to another day (same time of day); they are sent again on the next sync. */
class MoveActivities(private val activityLocalIds: List<Long>, private val toDay: Timestamp) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        var count = 0
        activityLocalIds.forEach { localId ->
            val args = entityIdArgs(localId)
            val cursor = database.query(ActivityTable.tableName, arrayOf(ActivityTable.timestampColumn),
                entityIdSelection(ActivityTable.activityIdColumn, localId), args, null, null, null)
            // An id with no row gives 0, so timeOfDay becomes 0, and the update matches no row and
            // adds 0 to count.
            val oldMillis = if (cursor.moveToFirst()) cursor.getLong(0) else 0L
            cursor.close()
            // Example: an activity at 14:30 on its old day is written at 14:30 on toDay.
            val timeOfDay = if (oldMillis > 0) oldMillis - Timestamp.fromMillis(oldMillis).startOfDay().getMillis() else 0L
            val values = ContentValues()
            values.put(ActivityTable.timestampColumn, toDay.startOfDay().getMillis() + timeOfDay)
            values.put(ActivityTable.modifiedColumn, Timestamp.now().getMillis())
            values.put(ActivityTable.dirtyColumn, 1)
            count += database.update(ActivityTable.tableName, values, entityIdSelection(ActivityTable.activityIdColumn, localId), args)
        }
        return count
    }
}
