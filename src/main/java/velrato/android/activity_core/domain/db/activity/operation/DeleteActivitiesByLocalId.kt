/*
 * Removes rows one activity at a time, matching the _id column against each activity's localId
 * through the base class's selection and argument helpers. itemValue returns the number of rows
 * that delete removed.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteActivitiesByLocalId(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    override fun itemValue(activity: Activity) : Int {
        val localId = activity.localId
        return database.delete(ActivityTable.tableName, entityIdSelection(ActivityTable.activityIdColumn, localId), entityIdArgs(localId))
    }

}
