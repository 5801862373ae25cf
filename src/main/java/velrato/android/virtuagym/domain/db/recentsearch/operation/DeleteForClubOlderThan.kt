package velrato.android.virtuagym.domain.db.recentsearch.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable

/**
 * Deletes the recent searches of the club last used before the given time.
 */
class DeleteForClubOlderThan(private val clubId: Long, private val timestamp: Timestamp) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int = database.delete(RecentSearchTable.TABLE_NAME, "club_id = ? AND last_used < ?",
        arrayOf(clubId.toString(), timestamp.getMillis().toString()))
}
