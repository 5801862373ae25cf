/*
 * Reads clubs from the local database as RxJava Singles. select runs a SelectDatabaseOperation and
 * maps the cursor to Club objects with the injected clubMapper. selectOne narrows the query to one
 * id and keeps the first result, and selectCurrentClub passes it the primary club id from
 * preferences.
 */
package velrato.android.common.domain.db.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

class ClubRepository @Inject constructor() : Repository<Club>() {
    @Inject
    lateinit var clubMapper: ClubMapper

    fun selectOne(clubId: Long): Single<Club> {
        val builder = SqlQueryBuilder()
        builder.from("club")
        builder.where("id")
        builder.equalTo(clubId)
        val query = builder.build()
        // When no row matches, clubs[0] throws, and map turns that into an error on the Single
        // instead of a value.
        val getFirst = Func1<List<Club>, Club> { clubs -> clubs[0] }
        return select(query).map(getFirst)
    }

    fun selectCurrentClub(): Single<Club> {
        return selectOne(VelratoAppBase.prefs.getPrimaryClubId())
    }

    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<Club>> {
        return SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction(clubMapper))
    }

}
