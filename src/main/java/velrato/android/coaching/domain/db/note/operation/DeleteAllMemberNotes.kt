/*
 * Deletes every member_note row, dirty or not, because the where clause is null.
 */
package velrato.android.coaching.domain.db.note.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllMemberNotes : AsyncDatabaseTransaction() {
    override fun sumItems() = database.delete("member_note", null, null)
}
