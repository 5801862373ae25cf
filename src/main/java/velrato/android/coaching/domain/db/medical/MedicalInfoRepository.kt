/*
 * Reads medical info rows into MedicalInfo entities. selectByType builds a query for the selected
 * client, which find then runs as an Rx Single. findByGuid and the sync finders run on the IO
 * dispatcher and pick rows by guid and by the dirty and deleted flags. A missing guid means the
 * entry was never sent, a guid with dirty 1 means it changed, and a guid with deleted 1 means it
 * was removed.
 */
package velrato.android.coaching.domain.db.medical

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.database.Cursor
import rx.Single
import javax.inject.Inject

class MedicalInfoRepository @Inject constructor() {

    @Inject lateinit var medicalInfoMapper: MedicalInfoMapper
    @Inject lateinit var coachClientRepository: CoachClientRepository

    /** A query for the selected client's entries of one type that are not deleted. */
    fun selectByType(type: MedicalInfoType): SqlQueryBuilder = SqlQueryBuilder().apply {
        selectAll()
        from(MedicalInfoTable.TABLE_NAME)
        where("local_member_id")
        // The selected client is read when the query is built, not when it runs, so a query kept
        // for later still targets the client selected at build time.
        equalTo(coachClientRepository.localMemberId)
        // Rows are matched on the type's key, the same text stored in the type column.
        and("type").equalTo(type.key)
        and("deleted").equalTo(0)
    }

    /** Emits the first entry the query finds, or null. */
    fun find(query: SqlQueryBuilder.SqlQuery): Single<MedicalInfo?> =
            SelectDatabaseOperation(query).toSingle()
                    .map { it as Cursor }
                    .map(MapCursorToEntitiesFunction(medicalInfoMapper))
                    .map { it.firstOrNull() }

    /**
     * There is no deleted or client filter here, so a soft-deleted entry of any client is still
     * found; only the first matching row is returned.
     */
    suspend fun findByGuid(guid: String): MedicalInfo? = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder().apply {
            from(MedicalInfoTable.TABLE_NAME)
            where("guid")
            equalTo(guid)
        }.build()
        mapToEntities(runSelect(query), medicalInfoMapper).firstOrNull()
    }

    /** Entries the server does not have yet (no guid). */
    suspend fun findUnsynced(): List<MedicalInfo> = findAll { where("guid"); isNull(); and("deleted").equalTo(0) }

    /** Entries changed since they were sent. */
    suspend fun findUpdated(): List<MedicalInfo> =
            findAll { where("guid"); isNotNull(); and("dirty").equalTo(1); and("deleted").equalTo(0) }

    /** Entries deleted since they were sent. */
    suspend fun findDeleted(): List<MedicalInfo> = findAll { where("guid"); isNotNull(); and("deleted").equalTo(1) }

    /**
     * The condition is applied after from(), so each caller's lambda starts with where(). None of
     * these finders filter by client, so they return entries of every client.
     */
    private suspend fun findAll(condition: SqlQueryBuilder.() -> Unit): List<MedicalInfo> = withContext(Dispatchers.IO) {
        mapToEntities(runSelect(SqlQueryBuilder().apply { selectAll(); from(MedicalInfoTable.TABLE_NAME); condition() }.build()), medicalInfoMapper)
    }
}
