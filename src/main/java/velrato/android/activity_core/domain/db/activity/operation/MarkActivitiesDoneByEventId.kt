/*
 * Flags non-deleted activities whose event id is in the given list as done and dirty, stamps the
 * modified time, and returns how many rows changed.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class MarkActivitiesDoneByEventId(val eventIds: List<String>) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        val values = ContentValues()
        values.put(ActivityTable.doneColumn, 1)
        values.put(ActivityTable.dirtyColumn, 1)
        values.put(ActivityTable.modifiedColumn, System.currentTimeMillis())

        // Matches the non-deleted activities whose event id is one of the given ids, each quoted
        val acceptedMatchString = buildString {
            append(ActivityTable.eventIdColumn).append(" IN (\"")
            // Ids are inlined rather than bound, each wrapped in double quotes with any inner
            // quote doubled. Ids a and b"c give IN ("a","b""c"), which is why the args array
            // passed to update is empty.
            append(eventIds.joinToString(separator = "\",\"") { it.replace("\"", "\"\"") }).append("\") ").append("AND ")
            append(ActivityTable.deletedColumn).append(" = 0")
        }

        return database.update(ActivityTable.tableName, values, acceptedMatchString, arrayOf())
    }
}
