/*
 * Converts recent searches between RecentSearchItem and rows of the recent-search table.
 * toContentValues gives the values that InsertRecentSearches and UpdateRecentSearch write, and
 * fromCursor rebuilds an item from a row that RecentSearchRepository reads.
 */
package velrato.android.virtuagym.domain.model.recentsearch

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import javax.inject.Inject

class RecentSearchMapper @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * localId is left out, so an insert gets a new _id from SQLite and an update never changes the
     * row's id.
     */
    fun toContentValues(item: RecentSearchItem) = ContentValues().apply {
        put("club_id", item.clubId)
        // Stores the enum name. fromCursor turns it back with valueOf, which throws for a name
        // that is no longer in ResultType.
        put("result_type", item.resultType.name)
        put("remote_id", item.remoteId)
        put("remote_vod_id", item.remoteVodId)
        put("title", item.title)
        put("image_url", item.imageUrl)
        put("is_pro_only", if (item.isProOnly) 1 else 0)
        // Milliseconds, so last_used orders searches to the millisecond.
        put("last_used", item.lastUsed.getMillis())
    }

    fun fromCursor(cursor: Cursor): RecentSearchItem {
        // The nullable remote ids are checked with isNull first, because getLong cannot return
        // null.
        val remoteIdIndex = cursor.getColumnIndexOrThrow("remote_id")
        val remoteVodIdIndex = cursor.getColumnIndexOrThrow("remote_vod_id")
        // Arguments follow the RecentSearchItem constructor order. is_pro_only reads as true only
        // when it holds 1.
        return RecentSearchItem(
            cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
            cursor.getLong(cursor.getColumnIndexOrThrow("club_id")),
            ExploreSearchListResultItem.ResultType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("result_type"))),
            if (cursor.isNull(remoteIdIndex)) null else cursor.getLong(remoteIdIndex),
            if (cursor.isNull(remoteVodIdIndex)) null else cursor.getLong(remoteVodIdIndex),
            cursor.getString(cursor.getColumnIndexOrThrow("title")),
            cursor.getString(cursor.getColumnIndexOrThrow("image_url")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_pro_only")) == 1,
            Timestamp.fromMillis(cursor.getLong(cursor.getColumnIndexOrThrow("last_used")))
        )
    }
}
