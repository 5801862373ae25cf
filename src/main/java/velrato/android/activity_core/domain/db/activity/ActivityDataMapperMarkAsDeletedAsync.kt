package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByLocalId
import velrato.android.activity_core.domain.model.activity.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marks an activity for deletion. If the activity has no remote id, it is directly removed from the local database.
 * Otherwise it is marked as deleted.
 */
suspend fun ActivityDataMapper.markAsDeletedAsync(activity: Activity) {
    // Unlike markAsDeleted, this returns no row count; it finishes once the update or delete has
    // run.
    withContext(Dispatchers.IO) {
        if (activity.remoteId != null) {
            val values = ContentValues()
            values.put(ActivityTable.deletedColumn, 1)

            // Passes explicit values, so only the deleted column changes instead of the full
            // mapped activity.
            updateByLocalIdAsync(values = values, activity = activity)
        } else {
            DeleteActivitiesByLocalId(listOf(activity)).execute()
        }
    }
}
