/*
 * Updates an activity row by local id on the IO dispatcher and returns the operation's result.
 */
package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByLocalId
import velrato.android.activity_core.domain.model.activity.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityDataMapper.updateByLocalIdAsync(values: ContentValues? = null, activity: Activity): Int {
    return withContext(Dispatchers.IO) {
        // With values null, activityMapper builds every column; markAsDeletedAsync passes only
        // deletedColumn = 1, so just that column changes.
        val updateOperation = UpdateActivitiesByLocalId(
            activity = activity,
            contentValues = values ?: activityMapper.toContentValues(activity)
        )

        updateOperation.execute()
    }
}
