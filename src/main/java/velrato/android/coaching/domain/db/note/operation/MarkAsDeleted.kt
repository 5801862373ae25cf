/*
 * Soft-deletes one note: the row stays, with deleted=1, modified set to the current time in
 * milliseconds, and dirty=1 so that findUnSynced returns it. A non-positive local id returns 0
 * without an update.
 */
package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp

class MarkAsDeleted(val localId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        if (localId <= 0) {
            return 0
        }

        val values = ContentValues()
        values.put("modified", Timestamp.now().getMillis())
        values.put("deleted", 1)
        values.put("dirty", 1)

        return database.update("member_note", values, entityIdSelection("_id", localId), entityIdArgs(localId))
    }

}
