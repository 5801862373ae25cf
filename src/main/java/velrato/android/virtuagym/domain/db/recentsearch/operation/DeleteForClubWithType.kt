package velrato.android.virtuagym.domain.db.recentsearch.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem

/**
 * Deletes the recent searches of the club that have one of the given result types.
 */
class DeleteForClubWithType(private val clubId: Long, private val types: Set<ExploreSearchListResultItem.ResultType>) :
    AsyncDatabaseTransaction() {

    override fun sumItems(): Int = types.sumOf {
        database.delete(RecentSearchTable.TABLE_NAME, "club_id = ? AND result_type = ?", arrayOf(clubId.toString(), it.name))
    }
}
