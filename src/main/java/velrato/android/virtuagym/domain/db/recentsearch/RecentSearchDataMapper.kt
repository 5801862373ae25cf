/*
 * Empties the recent-search table for all clubs in one delete, run through execute of an anonymous
 * AsyncDatabaseTransaction.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

class RecentSearchDataMapper @Inject constructor() : DataMapper() {

    /**
     * Removes the recent searches of every club.
     */
    suspend fun deleteAll() {
        object : AsyncDatabaseTransaction() {
            override fun sumItems(): Int = database.delete(RecentSearchTable.TABLE_NAME, null, null)
        }.execute()
    }
}
