/*
 * Applies the given content values to the activity rows whose actinstid column equals the
 * activity's remote id, and returns the update count from the database.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class UpdateActivitiesByRemoteId(activity: Activity, private val contentValues: ContentValues) : AsyncDatabaseListTransaction<Activity>(listOf(activity)) {

    override fun itemValue(item: Activity): Int {
        // The remote id may be null and is passed as is to the base class selection helpers.
        val entityId: Long? = item.remoteId
        return database.update(ActivityTable.tableName, contentValues, entityIdSelection("actinstid", entityId), entityIdArgs(entityId))
    }
}
