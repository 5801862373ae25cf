/*
 * Database transaction whose sumItems does the copying: it loads each listed activity's row,
 * resets its identity and plan links, and inserts it as a new row. sumItems returns the number of
 * copies inserted.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import java.util.UUID

/**
 * Copies activities to another day as new, not done activities outside of any plan; the copies
 * are sent on the next sync.
 */
class CopyActivities(private val activityLocalIds: List<Long>, private val toDay: Timestamp) : AsyncDatabaseTransaction() {

    /**
     * Built from the application component when the operation is constructed.
     */
    private val activityMapper: ActivityMapper = DaggerActivityCoreDatabaseOperationComponent.builder()
        .commonComponent(CommonInjector.getApplicationComponent())
        .build()
        .activityMapper()

    override fun sumItems(): Int {
        var count = 0
        activityLocalIds.forEach { localId ->
            val cursor = database.query(ActivityTable.tableName, null,
                entityIdSelection(ActivityTable.activityIdColumn, localId), entityIdArgs(localId), null, null, null)
            // IDs with no row are skipped without error and don't add to the count.
            val activity = if (cursor.moveToFirst()) activityMapper.fromCursor(cursor) else null
            cursor.close()
            if (activity != null) {
                // The copy drops the IDs and plan links it came with and gets a fresh clientId, so
                // each copy is its own activity, even when an ID is listed twice.
                activity.id = null
                activity.activityInstanceId = null
                activity.planInstanceLocalId = null
                activity.planInstanceId = null
                activity.done = false
                activity.clientId = UUID.randomUUID().toString()
                // Every copy gets the end of the target day as its time, whatever its original
                // time of day.
                activity.timestamp = toDay.endOfDay()
                activity.markAsChanged()
                // Only a positive row ID counts, so a failed insert leaves count unchanged.
                if (database.insert(ActivityTable.tableName, null, activityMapper.toContentValues(activity)) > 0) {
                    count++
                }
            }
        }
        return count
    }
}
