/*
 * Deletes each given note by its local _id. Each item's value is the number of rows removed, which
 * is 0 when no row matches.
 */
package velrato.android.coaching.domain.db.note.operation

import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteNotesByLocalId(notes: List<MemberNote>) : AsyncDatabaseListTransaction<MemberNote>(notes) {

    override fun itemValue(item: MemberNote): Int = database.delete("member_note", "_id = ?", arrayOf(item.localId.toString()))
}
