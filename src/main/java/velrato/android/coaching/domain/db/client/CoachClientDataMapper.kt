package velrato.android.coaching.domain.db.client

import android.database.sqlite.SQLiteDatabase
import android.content.ContentValues
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import rx.Single
import javax.inject.Inject

class CoachClientDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    /**
     * Emits the number of rows written (1, or 0 when the insert failed); the new _id is set on the client. A client
     * that is stored already (its _id set) is written over, as when the server's ids come back.
     */
    fun insert(client: CoachClient): Single<Int> = transaction {
        val id = database.insertWithOnConflict(CoachClientTable.TABLE_NAME, null, coachClientMapper.toContentValues(client),
                SQLiteDatabase.CONFLICT_REPLACE)
        if (id > 0) client.localId = id
        if (id > 0) 1 else 0
    }

    /** Marks the client as changed locally, so the next sync sends it. */
    fun prepareForUpdate(client: CoachClient) {
        client.dirty = true
        client.lastModified = Timestamp.now()
    }

    fun update(client: CoachClient): Single<Int> = transaction {
        database.update(CoachClientTable.TABLE_NAME, coachClientMapper.toContentValues(client),
                getEntityIdSelection("_id", client.localId), getEntityIdArgs(client.localId))
    }

    fun delete(client: CoachClient): Single<Int> = transaction {
        database.delete(CoachClientTable.TABLE_NAME, getEntityIdSelection("_id", client.localId), getEntityIdArgs(client.localId))
    }

    fun markClean(client: CoachClient): Single<Int> = transaction {
        client.dirty = false
        val values = ContentValues().apply { put("dirty", 0) }
        database.update(CoachClientTable.TABLE_NAME, values, getEntityIdSelection("_id", client.localId), getEntityIdArgs(client.localId))
    }

    private fun transaction(work: AsyncDatabaseTransaction.() -> Int): Single<Int> =
            object : AsyncDatabaseTransaction() {
                override fun sumItems(): Int = work()
            }.toSingle().map { (it as Number).toInt() }
}
