/*
 * Removes every stored heart rate session row.
 */
package velrato.android.activity_core.domain.db.activityheartratesession.operation

import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllActivityHeartRates : AsyncDatabaseTransaction() {
    override fun sumItems(): Int {
        // A null where clause and null arguments match all rows; the result is whatever delete
        // returns.
        return database.delete(ActivityHeartRateSessionTable.TABLE_NAME, null, null)
    }
}
