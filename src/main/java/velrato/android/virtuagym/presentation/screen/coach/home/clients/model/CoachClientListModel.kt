/*
 * Builds paged, relevance-ranked client lists and a client count for the current user's club from
 * the coach_client table. getItemsForPage reads the mutable searchQuery, strips punctuation and
 * turns each space-separated word into a first- or last-name filter. It then ranks matches with a
 * CASE expression and returns pages of 100 rows wrapped as list items. countClientsForClub ignores
 * the search and counts every row for the club.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.model

import androidx.annotation.IntRange

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem

import javax.inject.Inject

import rx.Single

class CoachClientListModel
@Inject
constructor() {

    @Inject
    lateinit var repository: CoachClientRepository
    @Inject
    lateinit var dataMapper: CoachClientDataMapper
    @Inject
    lateinit var userDetails: UserDetails

    // Null counts as an empty search, and an empty word becomes LIKE '%%', which matches any
    // non-null name.
    var searchQuery: String? = null

    fun getItemsForPage(@IntRange(from = 1) page: Int): Single<List<CoachClientListItem>> {
        val clubId = userDetails.clubId
        val query = searchQuery ?: ""
        val escapedQuery = query.replace("""[!@#$%^&*(),.?":{}|<>']""".toRegex(), "")
        // Pages start at 1, so page 3 gives offset 200; page 0 or below falls back to the first
        // page.
        val select = if (page > 0) page - 1 else 0
        val qb = SqlQueryBuilder()
        qb.selectAll()
        qb.from("coach_client")
        val queryparts = escapedQuery.split(" ")
        var sqlSearchQuery = " WHERE ("
        queryparts.forEachIndexed { index, s ->
            if (index > 0) {
                sqlSearchQuery += "OR "
            }
            sqlSearchQuery += "(" + "firstname LIKE '%$s%'" + " OR "
            sqlSearchQuery += "lastname LIKE '%$s%'" + ") "
        }

        qb.raw("$sqlSearchQuery) ")
        qb.and("club_id")
        qb.equalTo(clubId)

        // Relevance ranking: first and last name matching two words ranks highest, then earlier search words
        var caseQuery = "CASE"
        // For "ann lee", firstname ann with lastname lee scores 4 and the swapped pair scores 3. A
        // single-word prefix match scores 2 for ann and 1 for lee. The first WHEN that matches
        // decides the score.
        if (queryparts.size > 1) {
            caseQuery = caseQuery + " WHEN firstname LIKE '" + queryparts[0] + "%'" + " AND " + "lastname" +
                    " LIKE '" + queryparts[1] + "%'" + " THEN " + (queryparts.size + 2)
            caseQuery = caseQuery + " WHEN firstname LIKE '" + queryparts[1] + "%'" + " AND " + "lastname" +
                    " LIKE '" + queryparts[0] + "%'" + " THEN " + (queryparts.size + 1)
        }
        queryparts.forEachIndexed { index, s ->
            caseQuery = caseQuery + " WHEN" + " firstname LIKE '" + s + "%'" + " OR" + " lastname LIKE '" + s + "%'" +
                    " THEN " + (queryparts.size - index)
        }

        // Higher scores sort first, and equal scores sort by first name, ignoring case.
        qb.orderBy(caseQuery + " END DESC", "firstname COLLATE NOCASE ASC")
        qb.limit(100)
        qb.raw(" OFFSET ${select.times(100)}")

        return repository.selectClients(qb.build()).map { clients ->
            clients.map { CoachClientListItem(it) }.toList()
        }
    }

    fun countClientsForClub(): Single<Int> {
        val clubId = userDetails.clubId
        val qb = SqlQueryBuilder()
        qb.selectAll()
        qb.from("coach_client")
        qb.where("club_id")
        qb.equalTo(clubId)
        // The count is the row count of a cursor over all of the club's rows.
        return SelectDatabaseOperation(qb.build()).toSingle().map { cursor -> cursor.count }
    }
}
