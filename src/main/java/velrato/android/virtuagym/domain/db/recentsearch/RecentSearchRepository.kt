/*
 * Loads the recent searches of the club in userDetails from the local database on the IO
 * dispatcher and turns each cursor row into a RecentSearchItem through the injected
 * RecentSearchMapper.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import javax.inject.Inject

class RecentSearchRepository @Inject constructor() {

    @Inject
    lateinit var mapper: RecentSearchMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The recent searches of the current club, most recently used first, at most limit of them.
     */
    suspend fun getRecentItems(limit: Int): List<RecentSearchItem> = withContext(Dispatchers.IO) {
        // limit becomes the SQL LIMIT; for example, limit 3 with five rows stored for the club
        // returns three items. Rows of other clubs never match the club_id selection.
        val cursor = CommonInjector.getApplicationComponent().getDatabase().query(
            RecentSearchTable.TABLE_NAME, null, "club_id = ?", arrayOf(userDetails.clubId.toString()),
            null, null, "last_used DESC", limit.toString())
        val items = mutableListOf<RecentSearchItem>()
        // use closes the cursor even when the mapper throws partway through.
        cursor.use {
            while (it.moveToNext()) {
                items.add(mapper.fromCursor(it))
            }
        }
        // Empty when the club has no stored searches.
        items
    }
}
