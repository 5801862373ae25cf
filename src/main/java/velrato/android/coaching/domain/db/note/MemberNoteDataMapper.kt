package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.note.operation.MarkAsClean
import velrato.android.coaching.domain.db.note.operation.SetRemoteId
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import rx.Single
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

    /** Stores each note: a new row without a local id, else an update of its row. Emits the rows written. */
    fun save(notes: List<MemberNote>): Single<Int> = object : AsyncDatabaseTransaction() {
        override fun sumItems(): Int = notes.sumOf { note ->
            val values = memberNoteMapper.toContentValues(note)
            if (note.localId == null) {
                val id = database.insert("member_note", null, values)
                if (id > 0) note.localId = id
                if (id > 0) 1 else 0
            } else {
                database.update("member_note", values, getEntityIdSelection("_id", note.localId), getEntityIdArgs(note.localId))
            }
        }
    }.toSingle().map { (it as Number).toInt() }
}
