/*
 * Stores the server id for a note and clears its dirty flag in one update keyed by the note's
 * local _id. A non-positive remoteNoteId returns 0 with no write.
 */
package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class SetRemoteId(val note: MemberNote, val remoteNoteId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        if (remoteNoteId <= 0) {
            return 0
        }

        val values = ContentValues()
        values.put("note_id", remoteNoteId)
        values.put("dirty", 0)

        // The note must already have a local id; a null here throws NullPointerException.
        val localId = note.localId!!

        return database.update("member_note", values, entityIdSelection("_id", localId), entityIdArgs(localId))
    }

}
