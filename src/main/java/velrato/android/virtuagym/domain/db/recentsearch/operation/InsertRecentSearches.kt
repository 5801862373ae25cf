/*
 * Inserts each given recent search as a new row; the mapper leaves localId out of the values, so
 * SQLite assigns the row id.
 */
package velrato.android.virtuagym.domain.db.recentsearch.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper

class InsertRecentSearches(items: List<RecentSearchItem>) : AsyncDatabaseListTransaction<RecentSearchItem>(items) {

    private val mapper = RecentSearchMapper()

    /**
     * insert returns -1 when it fails, so each item counts 1 when stored and 0 when not.
     */
    override fun itemValue(item: RecentSearchItem): Int =
        if (database.insert(RecentSearchTable.TABLE_NAME, null, mapper.toContentValues(item)) > 0) 1 else 0
}
