/*
 * Reads coach clients from the local coach_client table, either by the selected client's local id
 * kept in preferences or by club. The Rx path hands a built query to AppHelpers and maps the
 * cursor with the injected mapper. The suspend functions run their queries on Dispatchers.IO and
 * use the same mapper. Because the mapper is a lateinit injected field, any lookup before
 * injection throws.
 */
package velrato.android.coaching.domain.db.client

import app.prefs.AppHelpers
import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

class CoachClientRepository @Inject constructor() : Repository<Any>() {

    @Inject
    lateinit var mapper: CoachClientMapper

    /**
     * Emits the first row whose _id equals the stored local member id, or null when none matches;
     * with nothing stored the id is 0, so the filter becomes _id = 0.
     */
    fun findSelected(): Single<CoachClient?> {
        Logger.log("Find selected coach client : local member id : $localMemberId", null)
        Logger.log("Find selected coach client : remote member id: $memberId", null)

        val query = SqlQueryBuilder().apply {
            selectAll()
            from(CoachClientTable.TABLE_NAME)
            where("_id")
            equalTo(localMemberId)
        }
        return selectClients(query.build())
                .map { it.firstOrNull() }
    }

    /**
     * Reads the preference once and then delegates; the nested withContext keeps the lookup on the
     * IO dispatcher.
     */
    suspend fun findSelectedAsync(): CoachClient? = withContext(Dispatchers.IO) {
        findByLocalMemberId(localMemberId)
    }

    /**
     * The parameter shadows the localMemberId property, so the filter uses the caller's value and
     * not the preference.
     */
    suspend fun findByLocalMemberId(localMemberId: Long): CoachClient? = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder().apply {
            from(CoachClientTable.TABLE_NAME)
            where("_id")
            equalTo(localMemberId)
        }.build()
        val all = mapToEntities(runSelect(query), mapper)
        all.firstOrNull()
    }

    /**
     * Returns every row whose club_id equals clubId; an empty list means no client is stored for
     * that club.
     */
    suspend fun findAllForClub(clubId: Long): List<CoachClient> = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder().apply {
            from(CoachClientTable.TABLE_NAME)
            where(CoachClientTable.COLUMN_CLUB_ID)
            equalTo(clubId)
        }.build()
        mapToEntities(runSelect(query), mapper)
    }

    fun selectClients(query: SqlQueryBuilder.SqlQuery): Single<List<CoachClient>> {
        return AppHelpers.selectDatabaseOperation(query)
                .map(MapCursorToEntitiesFunction(mapper))
    }

    /**
     * Stored as an Int and widened to Long; a missing key yields 0.
     */
    val localMemberId: Long
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", 0).toLong()

    /**
     * Used only in the log output above, and read the same way with a default of 0.
     */
    val memberId: Long
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0).toLong()
}
