/*
 * Clears the dirty flag on one note, matched by its local _id. A non-positive id returns 0 without
 * touching the database; otherwise the updated row count is returned.
 */
package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class MarkAsClean(val localId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        if (localId <= 0) {
            return 0
        }

        val values = ContentValues()
        values.put("dirty", 0)

        return database.update("member_note", values, entityIdSelection("_id", localId), entityIdArgs(localId))
    }

}
