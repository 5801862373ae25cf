package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Updates the given [Activity] by its local id.
 *
 * @param activity The activity to update
 * @param contentValues The values to be put into the database for the given [Activity]
 */
class UpdateActivitiesByLocalId(activity: Activity, private val contentValues: ContentValues) : AsyncDatabaseListTransaction<Activity>(listOf(activity)) {

    /**
     * Matches on the row's "_id" column. The result is the number of updated rows.
     */
    override fun itemValue(item: Activity): Int {
        val entityId: Long? = item.localId
        return database.update(ActivityTable.tableName, contentValues, entityIdSelection("_id", entityId), entityIdArgs(entityId))
    }
}
