package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.note.operation.MarkAsClean
import velrato.android.coaching.domain.db.note.operation.SetRemoteId
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class MemberNoteDataMapper @Inject constructor() : DataMapper() {

    @Inject lateinit var memberNoteMapper: MemberNoteMapper

    /** Links the stored note to the id the server gave it, and marks it clean. */
    suspend fun updateRemoteId(note: MemberNote, remoteId: Long) = SetRemoteId(note, remoteId).execute()

    suspend fun markAsCleanByLocalId(localId: Long) = MarkAsClean(localId).execute()

    /** A note the server refused is marked clean, so it is not sent again and again. */
    suspend fun resetSyncState(note: MemberNote) {
        note.localId?.let { MarkAsClean(it).execute() }
    }
}
