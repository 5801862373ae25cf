/*
 * Applies one shared set of content values to each session in the list, matching rows by the
 * session's local id.
 */
package velrato.android.activity_core.domain.db.activityheartratesession.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class UpdateByActivityHeartRateSessionsByLocalId(
        list: List<ActivityHeartRateSession>,
        val contentValues: ContentValues) : AsyncDatabaseListTransaction<ActivityHeartRateSession>(list) {

    override fun itemValue(activityHeartRateSession: ActivityHeartRateSession): Int {
        // Returns the number of rows updated for this session: 1 when a row's _id equals localId
        // and 0 when none does; contentValues is reused unchanged for every item.
        return database.update(ActivityHeartRateSessionTable.TABLE_NAME, contentValues,
                entityIdSelection(ActivityHeartRateSessionTable.CLIENT_ID, activityHeartRateSession.localId),
                entityIdArgs(activityHeartRateSession.localId))
    }
}
