/*
 * Overwrites the row of one recent search, chosen on _id by the item's localId, with its current
 * values; sumItems returns the rows updated, 0 when none matched.
 */
package velrato.android.virtuagym.domain.db.recentsearch.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper

class UpdateRecentSearch(private val item: RecentSearchItem) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int = database.update(RecentSearchTable.TABLE_NAME,
        RecentSearchMapper().toContentValues(item), entityIdSelection("_id", item.localId), entityIdArgs(item.localId))
}
