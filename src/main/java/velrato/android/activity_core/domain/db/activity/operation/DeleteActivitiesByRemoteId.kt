/*
 * Deletes, one activity at a time, the rows whose actinstid matches that activity's remoteId. The
 * schema does not make actinstid unique, so itemValue can count several rows for a single
 * activity.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteActivitiesByRemoteId(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    override fun itemValue(activity: Activity) : Int {
        val remoteId = activity.remoteId
        return database.delete(ActivityTable.tableName, entityIdSelection(ActivityTable.remoteIdColumn, remoteId), entityIdArgs(remoteId))
    }
}
