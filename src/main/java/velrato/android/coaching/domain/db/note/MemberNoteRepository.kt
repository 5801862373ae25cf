/*
 * Reads member notes from the member_note table and turns cursor rows into MemberNote objects
 * through the injected mapper. selectNotes runs any query the caller builds and returns it as an
 * Rx Single. findUnSynced is a coroutine that fetches only the rows flagged dirty.
 */
package velrato.android.coaching.domain.db.note

import app.prefs.AppHelpers
import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

class MemberNoteRepository @Inject constructor() {

    @Inject lateinit var mapper: MemberNoteMapper
    @Inject lateinit var coachClientRepository: CoachClientRepository

    fun selectNotes(query: SqlQueryBuilder.SqlQuery): Single<List<MemberNote>> =
            AppHelpers.selectDatabaseOperation(query).map(MapCursorToEntitiesFunction(mapper))

    /**
     * Returns rows whose dirty column equals 1. MarkAsDeleted sets that flag, and MarkAsClean and
     * SetRemoteId clear it. Runs on the IO dispatcher so the blocking cursor read happens off the
     * caller's thread.
     */
    suspend fun findUnSynced(): List<MemberNote> = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()
        builder.from("member_note")
        builder.where("dirty")
        builder.equalTo(1)
        val query = builder.build()
        val cursor = query.runSelect()
        cursor.mapToEntities(mapper)
    }
}
